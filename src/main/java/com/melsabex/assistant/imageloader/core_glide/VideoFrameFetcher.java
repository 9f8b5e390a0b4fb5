/*
 * Glide data fetcher that takes one frame from a local video file with MediaMetadataRetriever and
 * reports it as a local Bitmap. Each outcome reaches the callback once: the frame, a missing-frame
 * failure or a runtime exception. cleanup and cancel do nothing, so a load that has started runs
 * to the end.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import org.ixrotor.util.Logger;

import java.io.IOException;

/**
 *
 * video frame fetcher
 */

public class VideoFrameFetcher implements DataFetcher<Bitmap> {
    /**
     * The path given to setDataSource; VideoThumbnailLoader passes the model string with the video
     * prefix removed.
     */
    private String filePath;

    public VideoFrameFetcher(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        // Runs synchronously on the calling thread. A file without a frame fails the load.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            // With no time argument, the retriever picks a frame itself and may return null.
            Bitmap bitmap = media.getFrameAtTime();
            if (bitmap != null) {
                callback.onDataReady(bitmap);
            } else {
                callback.onLoadFailed(new IOException("No frame in " + filePath));
            }
        } catch (RuntimeException e) {
            // A bad path or unreadable file surfaces as a RuntimeException from the retriever and
            // fails the load.
            callback.onLoadFailed(e);
        } finally {
            try {
                // Release runs on every path. Its IOException is only logged, because the callback
                // has already been called by then.
                media.release();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reported as LOCAL because the frame is read from a file on the device.
        return DataSource.LOCAL;
    }
}
