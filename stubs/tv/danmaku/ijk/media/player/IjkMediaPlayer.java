package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileDescriptor;

/**
 * Stand-in for ijkplayer's native player engine, which can't be had here. It decodes nothing: it
 * "plays" its source by the clock. Preparing reads the duration that the media metadata gives (none
 * for a stream, which then plays as live), or fails with an error for a local file that isn't
 * there; playing reports rendering start, moves the position with time and completes at the end.
 * Its loadLibrariesOnce hands each of the player's library names to the loader once.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static boolean librariesLoaded;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private Context context;
    private Uri uri;
    private FileDescriptor fileDescriptor;
    private long duration;
    private long position;
    private long startedAt = -1;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public static synchronized void loadLibrariesOnce(IjkLibLoader loader) {
        if (!librariesLoaded) {
            loader.loadLibrary("ijkffmpeg");
            loader.loadLibrary("ijksdl");
            loader.loadLibrary("ijkplayer");
            librariesLoaded = true;
        }
    }

    /**
     * Does nothing here, while ijkplayer's is a native call.
     */
    public static void native_profileBegin(String libName) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void setDataSource(FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    private boolean isLocalFile() {
        return path != null && !path.contains("://");
    }

    /**
     * No native engine prepares here: a missing local file reports MEDIA_ERROR_UNKNOWN with
     * MEDIA_ERROR_IO, and otherwise the duration is read from the media metadata.
     */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isLocalFile() && !new File(path).exists()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                duration = readDuration();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (fileDescriptor != null) {
                retriever.setDataSource(fileDescriptor);
            } else if (uri != null) {
                retriever.setDataSource(context, uri);
            } else if (isLocalFile()) {
                retriever.setDataSource(path);
            } else {
                return 0;
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to release
            }
        }
    }

    /**
     * Playback is only an uptime clock: rendering start is reported at once, and completion is a
     * timer posted for the remaining milliseconds.
     */
    public void start() {
        if (startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        scheduleCompletion();
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            startedAt = -1;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0 && startedAt >= 0) {
            handler.postDelayed(completion, duration - position);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    /**
     * Applies at once and sends no seek-complete callback, unlike ijkplayer; the target is clamped
     * to 0..duration, and a stream stays at 0.
     */
    public void seekTo(long msec) {
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : 0;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        scheduleCompletion();
    }

    public long getCurrentPosition() {
        long now = position + (startedAt >= 0 ? SystemClock.uptimeMillis() - startedAt : 0);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only cancels posted callbacks and drops the listeners; nothing native is freed.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        startedAt = -1;
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onCompletionListener = null;
    }
}
