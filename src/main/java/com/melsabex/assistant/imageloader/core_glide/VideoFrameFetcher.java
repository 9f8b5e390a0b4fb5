package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 *
 * video frame fetcher
 */

public class VideoFrameFetcher implements DataFetcher<Bitmap> {
    private String filePath;

    public VideoFrameFetcher(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void a() {

    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        // Runs synchronously on the calling thread. getFrameAtTime can return null, and that null
        // is passed straight to onDataReady.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        Bitmap bitmap = media.getFrameAtTime();
        callback.onDataReady(bitmap);
        // Released only after the callback returns, so the retriever stays open while the callback
        // handles the bitmap.
        media.release();
    }

    @Override
    public void b() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL, since the frame is read from a file path rather than downloaded.
        return DataSource.LOCAL;
    }
}
