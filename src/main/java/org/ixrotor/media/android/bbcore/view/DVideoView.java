/*
 * Keeps two states: currentState, what the engine has reached, and targetState, what the caller
 * asked for. Calls made before the engine is prepared are only recorded, a start in targetState
 * and a seek in seekWhenPrepared, and preparedListener applies them. Each open releases the old
 * engine and builds a new one. attachMediaController enables the controller according to
 * isInPlaybackState, so after an open it starts disabled and is enabled once prepared.
 */
package org.ixrotor.media.android.bbcore.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.MediaController;

import org.ixrotor.media.android.bbcore.core.TMediaController;

import java.io.FileDescriptor;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video path, Uri or file descriptor through the player engine, for a TMediaController
 * whose gestures it enables. The engine's prepared, info and error events also go to the
 * listeners set here. toggleAspectRatio steps through the aspect modes 0 fit, 1 fill, 2 wrap,
 * 3 match, 4 16:9 and 5 4:3.
 */
public class DVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Values of both currentState and targetState; only PREPARED through COMPLETED count as a
     * playback state.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private Uri uri;
    private FileDescriptor fileDescriptor;
    private IjkMediaPlayer player;
    private int currentState = STATE_IDLE;
    /**
     * Kept by release(false), so a start requested before or during an open is carried out once
     * prepared.
     */
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 stands for no pending seek.
     */
    private int seekWhenPrepared;
    private int aspectRatio;
    private TMediaController mediaController;
    private IMediaPlayer.OnPreparedListener outPreparedListener;
    private IMediaPlayer.OnInfoListener outInfoListener;
    private IMediaPlayer.OnErrorListener outErrorListener;

    public DVideoView(Context context) {
        super(context);
    }

    public DVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        outPreparedListener = listener;
    }

    public void setOutInfoListener(IMediaPlayer.OnInfoListener listener) {
        outInfoListener = listener;
    }

    public void setOutErrorListener(IMediaPlayer.OnErrorListener listener) {
        outErrorListener = listener;
    }

    public void setMediaController(TMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(this);
            // Gestures are switched on in any state, but onTouchEvent forwards touches only in a
            // playback state.
            mediaController.setEnabled(isInPlaybackState());
            mediaController.getGestureDetector().setEnabled(true);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        this.fileDescriptor = null;
        // A new source drops any seek pending for the old one.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setVideoFileDescriptor(FileDescriptor fileDescriptor, Uri uri) {
        this.uri = uri;
        this.fileDescriptor = fileDescriptor;
        seekWhenPrepared = 0;
        openVideo();
    }

    public Uri getVideoURI() {
        return uri;
    }

    private void openVideo() {
        // Without a Uri or descriptor there is nothing to open, so resume before any source does
        // nothing.
        if (uri == null && fileDescriptor == null) {
            return;
        }
        // release(false) keeps targetState, so an earlier start() still plays the new source once
        // prepared.
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        if (fileDescriptor != null) {
            player.setDataSource(fileDescriptor);
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            player.setDataSource(uri.getPath());
        } else if ("content".equals(uri.getScheme())) {
            player.setDataSource(getContext(), uri);
        } else {
            player.setDataSource(uri.toString());
        }
        player.prepareAsync();
        // PREPARING is not a playback state, so the controller attached next is disabled.
        currentState = STATE_PREPARING;
        attachMediaController();
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The outer listener runs once the state is PREPARED, so getDuration already answers,
            // and before the pending seek and start.
            currentState = STATE_PREPARED;
            if (outPreparedListener != null) {
                outPreparedListener.onPrepared(mp);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // Example: setVideoURI then start(); start sees PREPARING and only records PLAYING, so
            // playback begins here.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return outInfoListener != null && outInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Both states become ERROR, so isInPlaybackState is false and a pending start is
            // dropped; the error counts as handled only when the outer listener returns true.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            return outErrorListener != null && outErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // COMPLETED is still a playback state, so start and seekTo keep reaching the engine.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (mediaController != null) {
                mediaController.show(0);
            }
        }
    };

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        // Outside a playback state only the wish is recorded.
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pausing before prepare only sets targetState, which cancels a pending start.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Opens the video again, as after the player was released.
     */
    public void resume() {
        // openVideo keeps targetState and seekWhenPrepared, so the new engine plays if it was
        // asked to, at a position sought while released.
        openVideo();
    }

    @Override
    public void seekTo(int msec) {
        // A direct seek clears any older pending one.
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getDuration() {
        // -1 stands for an unknown duration until prepared.
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Full buffering is reported whenever an engine exists, prepared or not.
        return player != null ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void stopPlayback() {
        // Unlike release(false), this clears targetState, so a later open does not start by
        // itself.
        release(true);
    }

    /**
     * Releases the player; with clearTargetState a later prepare doesn't start playing.
     */
    public void release(boolean clearTargetState) {
        // Without an engine nothing changes, not even targetState.
        if (player != null) {
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Playing on without a screen is off: the player stops with its screen.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    public void stopBackgroundPlay() {
        release(true);
    }

    public int toggleAspectRatio() {
        // 5 wraps to 0; the new mode takes effect at the next measure.
        aspectRatio = (aspectRatio + 1) % 6;
        requestLayout();
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (aspectRatio == 4 || aspectRatio == 5) {
            float ratio = aspectRatio == 4 ? 16f / 9 : 4f / 3;
            // Fits the ratio inside the offered box: with 1920x1000 at 16:9, 1000*16/9 is 1777.7,
            // under 1920, so width becomes 1777; with 1080x1920, height becomes 1080/(16/9), 607.
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In a playback state every touch is consumed and handed to the gesture handler, whatever
        // it returns.
        if (mediaController != null && isInPlaybackState()) {
            mediaController.getGestureDetector().onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
