/*
 * Declares what a player view needs from its controller: showing with or without a timeout,
 * hiding, anchoring, binding to a player, enabling, locking and key handling.
 */
package org.ixrotor.media.android.bbcore.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

/**
 * A media controller over a player view.
 */
public interface IMediaController {

    void hide();

    void show();

    void show(int timeout);

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setEnabled(boolean enabled);

    void setLocked(boolean locked);

    boolean handleKeyEvent(KeyEvent event);
}
