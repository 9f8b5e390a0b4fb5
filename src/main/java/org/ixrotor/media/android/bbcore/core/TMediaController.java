/*
 * Floats a video player's controls as separate windows over an anchor view: a full-size
 * translucent decor window holding this layout, plus top, bottom, left, right and middle bars,
 * each added to the WindowManager with its own layout params. setAnchorView and setMediaPlayer are
 * needed before show, since showing and positioning read the anchor's geometry and the player's
 * state. show inflates missing bars lazily, places them from the anchor's screen location,
 * reapplies stored visibilities and click listeners, and uses a Handler to refresh progress each
 * second and to hide after a timeout. Touches on the decor window go to a GestureHandler, whose
 * callbacks toggle the controls or turn drags into seeking, brightness or volume changes shown in
 * the middle bar. Clicks, seeks, drag ends and position queries go to an optional ControlCallback
 * by numeric event id, and the callback may consume seeks and position requests.
 */
package org.ixrotor.media.android.bbcore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.ixrotor.util.Logger;
import org.ixrotor.media.android.bbcore.R;
import org.ixrotor.media.android.bbcore.view.PowerIconView;

public class TMediaController extends FrameLayout implements
    View.OnClickListener, IMediaController, TouchControl {

  /**
   * Besides logging, TAG is passed to CallbackEvent.create for every event this class sends to the
   * callback.
   */
  public static String TAG = "TMediaController";

  private final Context context;

  //四个控制栏
  private View topView;
  /**
   * Layout inflated for the top bar the first time it is shown; setTopControllerViewLayout
   * overrides it, which only matters while topView is still null.
   */
  private int topLayoutRes;

  private View leftView;
  private int leftLayoutRes;

  private View bottomView;
  private int bottomLayoutRes;

  private View rightView;
  private int rightLayoutRes;

  //中间的控制view
  private View middleView;
  private int middleLayoutRes;

  /**
   * Optional receiver of control events; when it is null, notifyCallback reports every event as
   * not consumed.
   */
  private ControlCallback callback;
  private TextView titleView;
  private String title;

  private MediaController.MediaPlayerControl player;
  private View anchorView;
  private WindowManager windowManager;
  private Window window;
  private View decorView; //装载整个布局的view

  /**
   * decorParams is built once in initDecorParams; the five bar params are created lazily by their
   * getters on first add, and after that updateLayouts only updates their size and position.
   */
  private WindowManager.LayoutParams decorParams;
  private WindowManager.LayoutParams topParams;
  private WindowManager.LayoutParams bottomParams;
  private WindowManager.LayoutParams leftParams;
  private WindowManager.LayoutParams rightParams;
  private WindowManager.LayoutParams middleParams;

  //top 控制栏组件
  private PowerIconView batteryView;
  private TextView timeView;

  //bottom 控制栏组件
  private SeekBar seekBar;
  private TextView totalTimeView;
  private TextView currentTimeView;
  private ImageButton pauseButton;
  private ImageButton fastForwardButton;
  private ImageButton rewindButton;
  private ImageButton nextButton;
  private ImageButton prevButton;
  private CharSequence pauseLabel;
  private CharSequence playLabel;

  //配置
  private final boolean seekButtonsVisible;
  /**
   * Milliseconds that show() passes on for auto-hide; 0 keeps the controls up until hide is
   * called.
   */
  private int showTimeout = 5000;
  /**
   * While true, addViews skips the top and bottom bars, onScroll ignores gestures and the back and
   * menu keys are consumed.
   */
  private boolean locked = false;
  /**
   * Tracks whether middleView is attached to the window manager; it is kept apart from isShowing
   * because gestures show the middle bar while the other bars are hidden.
   */
  private boolean middleVisible = false;

  private boolean isShowing;
  private boolean isDragging;
  /**
   * Set only by the XML constructor; when true, bindBottomView and setNextPrevListeners leave the
   * layout's own visibility of the seek and next/prev buttons unchanged.
   */
  private boolean hasCustomButtons;
  /**
   * Set by onDown and cleared at the end of each onScroll, so only the first scroll event of a
   * gesture chooses scrollMode.
   */
  private boolean touchDown = false;
  private View.OnClickListener nextListener;
  private View.OnClickListener prevListener;
  private final AccessibilityManager accessibilityManager;

  /**
   * Keeps every window lined up with the anchor when it moves or resizes: positions are recomputed
   * first, then pushed to each window that is currently attached, which a non-null getParent()
   * marks.
   */
  private final View.OnLayoutChangeListener layoutChangeListener =
      new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          updateLayouts();
          if (isShowing) {
            if (decorView.getParent() != null) {
              windowManager.updateViewLayout(decorView, decorParams);
            }

            if (leftView != null && leftView.getParent() != null) {
              windowManager.updateViewLayout(leftView, getLeftLayoutParams());
            }

            if (rightView != null && rightView.getParent() != null) {
              windowManager
                  .updateViewLayout(rightView, getRightLayoutParams());
            }

            if (topView != null && topView.getParent() != null) {
              windowManager.updateViewLayout(topView, getTopLayoutParams());
            }

            if (bottomView != null && bottomView.getParent() != null) {
              windowManager.updateViewLayout(bottomView, getBottomLayoutParams());
            }
          }
          // The middle bar is updated outside the isShowing check because gestures can display it
          // while the other bars are hidden.
          if (middleVisible && middleView.getParent() != null) {
            windowManager.updateViewLayout(middleView, getMiddleLayoutParams());
          }
        }
      };

  private GestureHandler gestureHandler;
  /**
   * Only touches on the decor window reach the gesture handler, and those are always consumed; for
   * any other view false is returned so its handling is left alone.
   */
  private final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      if (decorView == view) {
        getGestureDetector().onTouchEvent(motionEvent);
        return true;
      }
      return false;
    }
  };

  // 1: seek, 2: brightness, 3: volume
  private int scrollMode;
  private AudioManager audioManager;
  private int maxVolume;
  private int currentVolume;
  /**
   * -1 means not read yet; the first brightness gesture loads it from the window attributes, and
   * later gestures continue from the last value set.
   */
  private float brightness;

  private TextView middleTextView;
  private ImageView middleImageView;

  /**
   * Visibilities and click listeners that callers request by id; they are stored because the bars
   * are inflated lazily, and they are reapplied through findViewInAny on every show.
   */
  private HashMap<Integer, Integer> visibilityMap;
  private HashMap<Integer, View.OnClickListener> clickListenerMap;

  /**
   * Builds the floating decor window around this layout, then the gesture and audio state;
   * useFastForward decides whether the default bottom layout shows rewind and fast-forward.
   */
  public TMediaController(Context context, boolean useFastForward) {
    super(context);
    this.context = context;
    seekButtonsVisible = useFastForward;

    initDecorParams();
    initWindow();

    accessibilityManager =
        (AccessibilityManager) context.getSystemService(
            Context.ACCESSIBILITY_SERVICE);
    
    initState();
  }

  //used when inflated from xml
  public TMediaController(Context context, AttributeSet attrs) {
    super(context, attrs);
    // When inflated from XML, this layout itself serves as the bottom bar, so addBottomView never
    // inflates the default bottom layout; this constructor creates no decor window.
    bottomView = this;

    this.context = context;
    seekButtonsVisible = true;
    hasCustomButtons = true;

    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

    initState();
  }

  /**
   * Rounds by adding 0.5 before the cast: with density 2.0, 1 dp gives 2.5, which truncates to 2.
   */
  private static int dpToPx(Context context, float dp) {
    float px = dp * context.getResources().getDisplayMetrics().density + 0.5f;
    return (int) px;
  }

  /**
   * Searches the decor window first, then the top, bottom, left, right and middle bars, and
   * returns the first match, so a duplicated id resolves to the earliest container in that order;
   * null when none has it.
   */
  private View findViewInAny(int id) {
    View result = window.findViewById(id);
    if (result == null && topView != null) {
      result = topView.findViewById(id);
    }
    if (result == null && bottomView != null) {
      result = bottomView.findViewById(id);
    }
    if (result == null && leftView != null) {
      result = leftView.findViewById(id);
    }
    if (result == null && rightView != null) {
      result = rightView.findViewById(id);
    }
    if (result == null && middleView != null) {
      result = middleView.findViewById(id);
    }
    return result;
  }

  /**
   * Defaults shared by every floating window: top-left gravity makes x and y absolute screen
   * coordinates, matching getLocationOnScreen, and the wrap-content size with a translucent format
   * lets the video show through the empty areas.
   */
  private WindowManager.LayoutParams initParams(
      WindowManager.LayoutParams params) {
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.x = 0;
    params.y = 0;
    params.format = PixelFormat.TRANSLUCENT;
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    params.token = null;
    return params;
  }

  /**
   * Rebuilds and attaches the windows only when hidden, or when useAnim forces it (unlocking uses
   * this to add the top and bottom bars while already showing), and only once an anchor is set. In
   * every case the pause icon is refreshed, progress updates restart and the hide timer is reset.
   */
  private void showInternal(int timeout, boolean useAnim) {
    if ((!isShowing || useAnim) && anchorView != null) {
      updateProgress(-1);

      if (pauseButton != null) {
        pauseButton.requestFocus();
      }
      updateButtonStates();
      updateLayouts();

      if (decorView.getParent() == null) {
        windowManager.addView(decorView, decorParams);
      }

      addViews();
      // Visibilities and listeners are reapplied after addViews because a bar may have just been
      // inflated.
      applyVisibilities();
      attachClickListeners();
      isShowing = true;
    }
    updatePauseButton();

    //keep the progress updating
    handler.sendEmptyMessage(2);

    // The pending hide is cancelled first, so repeated shows extend the timer instead of stacking
    // timers; a timeout of 0, or touch exploration being on, leaves the controls up until hide is
    // called.
    handler.removeMessages(1);
    if (timeout != 0 && !accessibilityManager.isTouchExplorationEnabled()) {
      Message msg = handler.obtainMessage(1);
      handler.sendMessageDelayed(msg, timeout);
    }
  }

  /**
   * Looks up the bottom bar's widgets by id; each is optional and skipped when absent. Unless the
   * layout came from XML, rewind and fast-forward follow seekButtonsVisible, and next/prev stay
   * hidden until listeners exist.
   */
  private void bindBottomView(View layout) {

    Resources res = context.getResources();
    playLabel = res.getText(R.string.bbc_media_controller_label_play);
    pauseLabel = res.getText(R.string.bbc_media_controller_label_pause);

    pauseButton =
        (ImageButton) layout
            .findViewById(R.id.bbc_mc_id_bottom_pause_view);
    if (pauseButton != null) {
      pauseButton.requestFocus();
      pauseButton.setOnClickListener(pauseClickListener);
    }

    fastForwardButton =
        (ImageButton) layout
            .findViewById(R.id.bbc_mc_id_bottom_ffwd_view);
    if (fastForwardButton != null) {
      fastForwardButton
          .setOnClickListener(ffwdListener);
      if (!hasCustomButtons) {
        fastForwardButton.setVisibility(seekButtonsVisible ? View.VISIBLE
            : View.GONE);
      }
    }

    rewindButton =
        (ImageButton) layout
            .findViewById(R.id.bbc_mc_id_bottom_rew_view);
    if (rewindButton != null) {
      rewindButton
          .setOnClickListener(rewindListener);
      if (!hasCustomButtons) {
        rewindButton
            .setVisibility(seekButtonsVisible ? View.VISIBLE : View.GONE);
      }
    }

    nextButton =
        (ImageButton) layout
            .findViewById(R.id.bbc_mc_id_bottom_next_view);
    if (nextButton != null && !hasCustomButtons && nextListener == null) {
      nextButton.setVisibility(View.GONE);
    }
    prevButton =
        (ImageButton) layout
            .findViewById(R.id.bbc_mc_id_bottom_prev_view);
    if (prevButton != null && !hasCustomButtons && prevListener == null) {
      prevButton.setVisibility(View.GONE);
    }

    seekBar = (SeekBar)
        layout.findViewById(R.id.bbc_mc_id_bottom_progress_view);
    if (seekBar != null) {
      seekBar
          .setOnSeekBarChangeListener(seekBarListener);
      // Progress runs on a fixed 0..1000 scale whatever the media length; updateProgress and
      // onProgressChanged convert between it and milliseconds.
      seekBar.setMax(1000);
    }

    totalTimeView =
        (TextView) layout
            .findViewById(R.id.bbc_mc_id_bottom_time_total_view);

    currentTimeView =
        (TextView) layout
            .findViewById(R.id.bbc_mc_id_bottom_time_current_view);

    // The formatter writes into formatBuilder, which formatTime empties before each use, so one
    // buffer is reused for all time strings.
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());

    updateNextPrev();

  }

  /**
   * True only when a callback exists and reports the event consumed; callers use this to skip
   * their default action.
   */
  private boolean notifyCallback(int what, View view, ControlCallback.CallbackEvent event) {
    boolean result = false;
    if (callback != null) {
      result = callback.onControlEvent(what, view, event);
    }
    return result;
  }

  StringBuilder formatBuilder;
  Formatter formatter;

  /**
   * Splits milliseconds into fields and drops hours when they are zero: 3725000 ms is 3725 s, that
   * is 1 h 2 min 5 s, giving "1:02:05"; 65000 ms gives "01:05". Fractions of a second are
   * truncated.
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    formatBuilder.setLength(0);
    final String timeStr = hours > 0 ?
        formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
    return timeStr;
  }

  /**
   * A negative position means read it from the player. Returns 0 and leaves the views alone while
   * there is no player or the seek bar is being dragged; otherwise it returns the position it
   * displayed.
   */
  private int updateProgress(int position) {
    if (player == null || isDragging) {
      return 0;
    }

    if (position < 0) {
      position = player.getCurrentPosition();
    }

    int duration = player.getDuration();
    if (seekBar != null) {
      // For position 30000 and duration 120000, 1000 * 30000 / 120000 = 250, a quarter of the bar;
      // a zero or negative duration leaves the thumb where it is.
      if (duration > 0) {
        // use long to avoid overflow
        long pos = 1000L * position / duration;
        seekBar.setProgress((int) pos);
      }
      int percent = player.getBufferPercentage();
      // The buffer percentage is scaled to the 0..1000 bar, so 40% becomes 400.
      seekBar.setSecondaryProgress(percent * 10);
    }

    if (totalTimeView != null) {
      totalTimeView.setText(formatTime(duration));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(formatTime(position));
    }

    return position;
  }

  /**
   * Shared by both constructors: creates the per-id maps and the gesture handler (disabled at
   * first), caches the music stream's volume range and sets each bar's default layout.
   */
  private void initState() {
    visibilityMap = new HashMap<Integer, Integer>();
    clickListenerMap = new HashMap<Integer, OnClickListener>();
    gestureHandler = new GestureHandler(context, this);
    gestureHandler.setEnabled(false);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    brightness = -1.0f;

    topLayoutRes = R.layout.bbc_media_controller_top;
    bottomLayoutRes = R.layout.bbc_media_controller_bottom;
    leftLayoutRes = R.layout.bbc_media_controller_left;
    middleLayoutRes = R.layout.bbc_media_controller_middle;
    rightLayoutRes = R.layout.bbc_media_controller_right;
  }

  /**
   * Creates a separate Window whose content is this controller and whose decor view takes the
   * touches; the controller is made focusable and asks for focus so key events are dispatched to
   * it.
   */
  private void initWindow() {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    window = WindowProvider.makeWindow(context);
    window.setWindowManager(windowManager, null, null);
    window.requestFeature(Window.FEATURE_NO_TITLE);
    decorView = window.getDecorView();

    decorView.setOnTouchListener(touchListener);
    window.setContentView(this);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    // Hardware volume keys pressed while this window has focus adjust the music stream, the same
    // stream the volume gesture changes.
    window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    setFocusable(true);
    setFocusableInTouchMode(true);
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    requestFocus();
  }

  /**
   * Offers the seek to the callback as event 2 carrying the target position; the player seeks
   * directly only when the callback does not consume it.
   */
  private void seekTo(int where) {
    // 2: seek event
    if (!notifyCallback(2,
        null, ControlCallback.CallbackEvent.create(TAG, where))) {
      player.seekTo(where);
    }
  }

  /**
   * The decor window fills the height, and updateLayouts sets its width to the anchor's.
   * FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind, and FLAG_SPLIT_TOUCH
   * lets multitouch be split across windows.
   */
  private void initDecorParams() {
    decorParams = initParams(new WindowManager.LayoutParams());
    decorParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    decorParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
    decorParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_alpha;

  }

  /**
   * Needs a non-null anchorView. Measures each view against the anchor's size and places it
   * relative to the anchor's screen position; views whose params were never created are skipped,
   * because their getters compute the first placement.
   */
  private void updateLayouts() {
    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);

    decorView.measure(MeasureSpec
        .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
    decorParams.width = anchorView.getWidth();
    decorParams.x = location[0];
    decorParams.y = location[1];

    if (topView != null && topParams != null) {
      topView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      topParams.width = anchorView.getWidth();
      topParams.x = location[0];
      topParams.y = 0;
    }

    if (bottomView != null && bottomParams != null) {
      bottomView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      bottomParams.width = anchorView.getWidth();
      bottomParams.x = location[0];
      // Lines the bar's bottom edge up with the anchor's: anchor at y 100 with height 600 and a
      // bar measured at 80 gives y 620.
      bottomParams.y = location[1] + anchorView.getHeight() - bottomView.getMeasuredHeight();
    }

    if (leftView != null && leftParams != null) {
      leftView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      leftParams.x = 0;
      // Centred vertically on the anchor: top 100, height 600 and a 200-high bar give 100 + 200 =
      // 300; x stays at the screen's left edge.
      leftParams.y = location[1] + (anchorView.getHeight() - leftView.getMeasuredHeight()) / 2;
    }

    if (rightView != null && rightParams != null) {
      rightView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      // Right-aligned within the anchor's width: width 1080 and a bar measured at 120 give x 960.
      rightParams.x = anchorView.getWidth() - rightView.getMeasuredWidth();
      rightParams.y = location[1] + (anchorView.getHeight() - rightView.getMeasuredHeight()) / 2;
    }

    if (middleView != null && middleParams != null) {
      middleView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      // Centres the middle bar on the anchor in both directions.
      middleParams.x = location[0] + (anchorView.getWidth() - middleView.getMeasuredWidth()) / 2;
      middleParams.y = location[1] + (anchorView.getHeight() - middleView.getMeasuredHeight()) / 2;
    }
  }

  /**
   * Only disables the controls the player cannot serve and never re-enables any; setEnabled
   * enables controls first and then calls this. A player interface lacking these methods leaves
   * everything enabled.
   */
  private void updateButtonStates() {
    try {
      if (pauseButton != null && !player.canPause()) {
        pauseButton.setEnabled(false);
      }
      if (rewindButton != null && !player.canSeekBackward()) {
        rewindButton.setEnabled(false);
      }
      if (fastForwardButton != null && !player.canSeekForward()) {
        fastForwardButton.setEnabled(false);
      }
      // The seek bar is disabled only when neither direction can be seeked.
      if (seekBar != null
          && !player.canSeekBackward() && !player.canSeekForward()) {
        seekBar.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ex) {
      // an interface without the canPause/canSeekXYZ methods leaves the buttons enabled
    }
  }

  /**
   * Like the other bar getters below, it computes a first placement when it creates the params,
   * then returns the same object on later calls, with updateLayouts keeping its position current.
   * The bars are FLAG_NOT_FOCUSABLE, so key focus stays with the decor window, and each bar has
   * its own animation style.
   */
  private WindowManager.LayoutParams getBottomLayoutParams() {
    if (bottomParams == null) {
      bottomParams = initParams(new WindowManager.LayoutParams());
      bottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      bottomParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_frombottom;

      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      bottomView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

      bottomParams.width = anchorView.getWidth();
      bottomParams.x = location[0];
      // The bar sits flush with the anchor's bottom from its first show, as updateLayouts keeps it.
      bottomParams.y = location[1] + anchorView.getHeight() - bottomView.getMeasuredHeight();
    }
    return bottomParams;
  }

  /**
   * notify who listen here asked current position. if not consumed:return
   * player.getCurrentPosition();
   * 
   * @return player's currentPosition
   */
  private int getCurrentPosition() {
    ControlCallback.CallbackEvent event = ControlCallback.CallbackEvent.create(TAG);
    // 4: position request
    if (notifyCallback(4, null,
        event)) {
      // A callback that consumes this request must put an Integer in event.value, because it is
      // cast here.
      return (Integer) event.value;
    }
    return player.getCurrentPosition();
  }

  private WindowManager.LayoutParams getLeftLayoutParams() {
    if (leftParams == null) {
      leftParams = initParams(new WindowManager.LayoutParams());
      leftParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      leftParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromleft;

      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      leftView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

      leftParams.y = location[1] + (anchorView.getHeight() - leftView.getMeasuredHeight()) / 2;
    }
    return leftParams;
  }

  private WindowManager.LayoutParams getMiddleLayoutParams() {
    if (middleParams == null) {
      middleParams = initParams(new WindowManager.LayoutParams());
      middleParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      middleParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_alpha;
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      middleView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

      middleParams.x = location[0] + (anchorView.getWidth() - middleView.getMeasuredWidth()) / 2;
      middleParams.y = location[1] + (anchorView.getHeight() - middleView.getMeasuredHeight()) / 2;
    }
    return middleParams;
  }

  private WindowManager.LayoutParams getRightLayoutParams() {
    if (rightParams == null) {
      rightParams = initParams(new WindowManager.LayoutParams());
      rightParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      rightParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromRight;

      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      rightView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

      rightParams.x = anchorView.getWidth() - rightView.getMeasuredWidth();
      int y = location[1] + (anchorView.getHeight() - rightView.getMeasuredHeight()) / 2;
      rightParams.y = y;
    }
    return rightParams;
  }

  private WindowManager.LayoutParams getTopLayoutParams() {
    if (topParams == null) {
      topParams = initParams(new WindowManager.LayoutParams());
      topParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      topParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromtop;

      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      topView.measure(MeasureSpec
          .makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
      topParams.width = anchorView.getWidth();
      topParams.x = location[0];
      topParams.y = 0;
    }
    return topParams;
  }

  /**
   * While locked, only the side bars are added, so the lock toggle on the left bar can still be
   * reached.
   */
  private void addViews() {
    if (!locked) {
      addTopView();
      addBottomView();
    }
    addLeftView();
    addRightView();
  }

  private void addTopView() {
    if (topView == null) {
      topView = LayoutInflater.from(context).inflate(
          topLayoutRes, null);
      // A custom top layout must contain the back and root ids, and the title id once a title is
      // set. Without them the lookup throws, and the view is dropped and not shown. Battery and
      // time views may be left out, as in a view given by setTopControllerView.
      try {
        topView.findViewById(R.id.bbc_mc_id_top_root_view)
            .setOnClickListener(this);

        topView.findViewById(R.id.bbc_mc_id_top_back_view)
            .setOnClickListener(this);

        batteryView = (PowerIconView) topView
            .findViewById(R.id.bbc_mc_id_top_battery_view);

        timeView = (TextView) topView
            .findViewById(R.id.bbc_mc_id_top_time_view);

        titleView = (TextView) topView.findViewById(R.id.bbc_mc_id_top_title_view);
        if (!TextUtils.isEmpty(title)) {
          titleView.setText(title);
        }
      } catch (Exception e) {
        Logger.logErrorTagged("bbcore->", "If you set up out top controller must set id correct.detail:"
            + e.getMessage());
        topView = null;
      }
    }
    // Battery level and clock are set each time the bar is added, not while it stays up. The
    // sticky battery intent is read by registering a null receiver: level 45 of scale 100 gives
    // 45.0, and level 3 of scale 5 gives 60.0.
    if (topView != null && topView.getParent() == null) {

      //set power value
      Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));  
      int level = batteryIntent.getIntExtra("level", 0);  
      int scale = batteryIntent.getIntExtra("scale", 100);

      float value = level*100.0f/scale;
      if (batteryView != null) {
        batteryView.setValue(value);
      }

      //set system time
      String data = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
      if (timeView != null) {
        timeView.setText(data);
      }

      windowManager.addView(topView, getTopLayoutParams());
    }
  }

  /**
   * The bottom bar is inflated and bound once; later shows re-add the same view.
   */
  private void addBottomView() {
    if (bottomView == null) {
      bottomView = LayoutInflater.from(context).inflate(
          bottomLayoutRes, null);
      
      bindBottomView(bottomView);

    }

    if (bottomView != null && bottomView.getParent() == null) {
      windowManager.addView(bottomView, getBottomLayoutParams());
    }

  }

  /**
   * Inflates the left bar on first use and routes its lock view to onClick; a layout without that
   * id is logged and dropped, so no left bar is shown.
   */
  private void addLeftView() {
    if (leftView == null) {
      leftView = LayoutInflater
          .from(context)
          .inflate(leftLayoutRes, null);
      try {
        leftView.findViewById(
            R.id.bbc_mc_id_left_lock_view)
            .setOnClickListener(this);
      } catch (Exception e) {
        Logger.logErrorTagged("bbcore->", "If you set up out left controller must set id correct.detail:"
            + e.getMessage());
        leftView = null;
      }
    }

    if (leftView != null && leftView.getParent() == null) {
      windowManager.addView(leftView, getLeftLayoutParams());
    }
  }

  private void addRightView() {
    if (rightView == null) {
        rightView = LayoutInflater.from(context)
            .inflate(rightLayoutRes, null);

      try {
        rightView.findViewById(
            R.id.bbc_mc_id_right_screen_rotate_view).setOnClickListener(this);
      } catch (Exception e) {
        Logger.logErrorTagged("bbcore->",
            "If you set up out right controller must set id correct.detail:"
                + e.getMessage());
        rightView = null;
      }
    }
    if (rightView != null && rightView.getParent() == null) {
      windowManager.addView(rightView, getRightLayoutParams());
    }
  }

  /**
   * Removes every attached bar except the middle one, which setMiddleViewVisible manages; an
   * IllegalArgumentException for a view the window manager does not hold is logged and ends the
   * remaining removals.
   */
  private void removeViews() {
    try {
      if (topView != null && topView.getParent() != null) {
        windowManager.removeViewImmediate(topView);
      }
      if (bottomView != null && bottomView.getParent() != null) {
        windowManager.removeViewImmediate(bottomView);
      }
      if (leftView != null && leftView.getParent() != null) {
        windowManager.removeViewImmediate(leftView);
      }
      if (rightView != null && rightView.getParent() != null) {
        windowManager.removeViewImmediate(rightView);
      }
    } catch (IllegalArgumentException e) {
      Logger.printException(e);
    }
  }

  /**
   * Re-attaches each stored listener; ids not found in any container are skipped and tried again
   * on the next show.
   */
  private void attachClickListeners() {
    Iterator<Integer> iter = clickListenerMap.keySet().iterator();
    while (iter.hasNext()) {
      int id = iter.next();
      View view = findViewInAny(id);
      if (view != null) {
        view.setOnClickListener(clickListenerMap.get(id));
      }
    }
  }

  private void applyVisibilities() {
    Iterator<Integer> iter = visibilityMap.keySet().iterator();
    while (iter.hasNext()) {
      int id = iter.next();
      View view = findViewInAny(id);
      if (view != null) {
        view.setVisibility(visibilityMap.get(id));
      }
    }
  }

  /**
   * The icon and content description follow player.isPlaying(); nothing happens before the bottom
   * bar is bound.
   */
  private void updatePauseButton() {
    if (bottomView == null || pauseButton == null) {
      return;
    }

    if (player.isPlaying()) {
      pauseButton.setImageResource(android.R.drawable.ic_media_pause);
      pauseButton.setContentDescription(pauseLabel);
    } else {
      pauseButton.setImageResource(android.R.drawable.ic_media_play);
      pauseButton.setContentDescription(playLabel);
    }
  }

  private void toggleVisibility() {
    if (isShowing()) {
      hide();
    } else {
      show();
    }
  }

  /**
   * Pausing calls show(0), which keeps the controls up with no auto-hide, while resuming shows
   * them for 5000 ms. The callback then gets event 5 for pause or 6 for start, with no view or
   * event object, and cannot consume it.
   */
  private void doPauseToggle() {
    int autoHideTime = 0;
    int eventId;
    if (player.isPlaying()) {
      player.pause();
      eventId = 5;
    } else {
      player.start();
      autoHideTime = 5000;
      eventId = 6;
    }

    show(autoHideTime);

    if (callback != null) {
      callback.onControlEvent(eventId, null, null);
    }
    updatePauseButton();
  }

  private final OnClickListener pauseClickListener = new OnClickListener() {
    public void onClick(View v) {
      doPauseToggle();
    }
  };

  private final OnClickListener rewindListener = new OnClickListener() {
    public void onClick(View v) {
      // Rewind jumps 5000 ms back and fast-forward 15000 ms ahead; both call the player directly,
      // not through seekTo, so the callback does not see these seeks.
      int pos = player.getCurrentPosition() - 5000;
      player.seekTo(pos);
      updateProgress(-1);
      show(5000);
    }
  };

  private final OnClickListener ffwdListener = new OnClickListener() {
    public void onClick(View v) {
      int pos = player.getCurrentPosition() + 15000;
      player.seekTo(pos);
      updateProgress(-1);
      show(5000);
    }
  };

  private final SeekBar.OnSeekBarChangeListener seekBarListener =
      new SeekBar.OnSeekBarChangeListener() {
        // While dragging, a one-hour timeout keeps the controls up, and removing message 2 stops
        // the periodic refresh from moving the thumb; isDragging also makes updateProgress return
        // early.
        public void onStartTrackingTouch(SeekBar bar) {
          show(3600000);
          isDragging = true;
          handler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress,
            boolean fromuser) {
          if (!fromuser) {
            return;
          }

          // Converts bar progress back to milliseconds using long arithmetic: progress 250 of a
          // 120000 ms duration gives 30000. Each change the user makes seeks at once.
          long newposition = ((long) player.getDuration() * progress) / 1000L;
          int value = (int) newposition;
          seekTo(value);
          if (currentTimeView != null) {
            currentTimeView.setText(formatTime(value));
          }
        }

        // Reports event 3 to the callback, then redraws progress and the pause icon, shows the
        // controls for 5000 ms and restarts the refresh loop.
        public void onStopTrackingTouch(SeekBar bar) {
          notifyCallback(3, bar,
              ControlCallback.CallbackEvent.create(TAG));
          isDragging = false;
          updateProgress(-1);
          updatePauseButton();
          show(5000);

          handler.sendEmptyMessage(2);
        }
      };

  /**
   * Next and prev are enabled exactly when a listener is set; a null listener also clears the one
   * set before.
   */
  private void updateNextPrev() {
    if (nextButton != null) {
      nextButton.setOnClickListener(nextListener);
      nextButton.setEnabled(nextListener != null);
    }

    if (prevButton != null) {
      prevButton.setOnClickListener(prevListener);
      prevButton.setEnabled(prevListener != null);
    }
  }

  /**
   * This and setMiddleViewVolume write to the middle bar's widgets only once it has been inflated.
   */
  private void setMiddleViewFlag(int flagId) {
    if (middleImageView != null) {
      middleImageView.setImageResource(flagId);
    }
  }

  /**
   * Inflates the middle bar when it is first needed, then adds it to or removes it from the window
   * manager; middleVisible prevents a second add or the removal of a view that is not attached. If
   * inflation fails, the error is logged and nothing is added.
   */
  private void setMiddleViewVisible(boolean isVisible) {
    if (isVisible && !middleVisible) {
      if (middleView == null) {
        try {

          middleView = LayoutInflater.from(context)
              .inflate(R.layout.bbc_media_controller_middle, null);

          middleTextView = (TextView) middleView
              .findViewById(R.id.bbc_mc_id_middle_text_view);
          middleImageView = (ImageView) middleView
              .findViewById(R.id.bbc_mc_id_middle_image_view);

        } catch (Exception e) {
          Logger.printException(e);
        }
      }

      if (middleView != null && middleView.getParent() == null) {
        windowManager.addView(middleView, getMiddleLayoutParams());
        middleVisible = true;
      }
    }
    if (!isVisible && middleVisible && middleView != null) {
      windowManager.removeViewImmediate(middleView);
      middleVisible = false;
    }
  }

  private void setMiddleViewVolume(String volumeStr) {
    if (middleTextView != null) {
      middleTextView.setText(volumeStr);
    }
  }

  /**
   * Only works when the context is an Activity.
   * 
   * @param isVisible whether the status bar should be shown
   */
  @SuppressLint("NewApi")
  private void setStatusBarVisible(boolean isVisible) {
    if (context instanceof Activity) {
      Activity act = (Activity) context;
      int sdkVersion = Build.VERSION.SDK_INT;
      if (isVisible) {
        if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
          setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        final WindowManager.LayoutParams attrs = act.getWindow()
            .getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back, and clearing FLAG_LAYOUT_NO_LIMITS
        // restores normal layout bounds; the else branch sets both flags instead.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        act.getWindow().setAttributes(attrs);
        act.getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      } else {
        final WindowManager.LayoutParams attrs = act.getWindow()
            .getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        act.getWindow().setAttributes(attrs);
        act.getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }
    }
  }

  /**
   * Dims the video in semi-transparent black behind the controls and does not take clicks itself;
   * setAnchorView adds it, and a subclass may return another backdrop.
   */
  protected View createBackground() {
    View view = new View(getContext());
    view.setBackgroundColor(0x88000000);
    view.setClickable(false);
    return view;
  }

  /**
   * Applies at once when the view exists, and also records the value so applyVisibilities sets it
   * on bars inflated later.
   */
  public void setViewVisibility(int id, int visibility) {
    View view = findViewInAny(id);
    if (view != null) {
      view.setVisibility(visibility);
    }
    visibilityMap.put(id, visibility);
  }

  /**
   * The listener is stored and re-attached on every show, in the decor window and the bars.
   */
  public void setViewClickListener(int id, OnClickListener listener) {
    View view = findViewInAny(id);
    if (view != null) {
      view.setOnClickListener(listener);
    }
    clickListenerMap.put(id, listener);
  }

  /**
   * Ends a gesture with event 3, the same id the seek bar sends when dragging stops, and removes
   * the middle bar.
   */
  @Override
  public void onGestureEnd(MotionEvent event) {
    notifyCallback(3, null,
        ControlCallback.CallbackEvent.create(TAG));
    setMiddleViewVisible(false);
  }

  /**
   * Stores the listeners and, if the bottom bar is already bound, wires them and shows both
   * buttons; otherwise bindBottomView picks them up when it runs.
   */
  public void setNextPrevListeners(OnClickListener next, OnClickListener prev) {
    nextListener = next;
    prevListener = prev;

    if (bottomView != null) {
      updateNextPrev();
      if (nextButton != null && !hasCustomButtons) {
        nextButton.setVisibility(View.VISIBLE);
      }
      if (prevButton != null && !hasCustomButtons) {
        prevButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Returns true when the event is consumed. Play and pause keys act only on the first down event;
   * repeats and up events are ignored yet still consumed. Volume and camera keys go to the normal
   * FrameLayout dispatch. Back and menu hide the controls and are consumed only while locked. Any
   * other key shows the controls and is not consumed.
   */
  @Override
  public boolean handleKeyEvent(KeyEvent event) {

    Logger.print("handleKeyEvent");
    int keyCode = event.getKeyCode();
    final boolean uniqueDown = event.getRepeatCount() == 0
        && event.getAction() == KeyEvent.ACTION_DOWN;

    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        || keyCode == KeyEvent.KEYCODE_SPACE) {
      if (uniqueDown) {
        doPauseToggle();
        if (pauseButton != null) {
          pauseButton.requestFocus();
        }
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
      if (uniqueDown && !player.isPlaying()) {
        player.start();
        updatePauseButton();
        show(5000);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
      if (uniqueDown && player.isPlaying()) {
        player.pause();
        updatePauseButton();
        show(5000);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
        || keyCode == KeyEvent.KEYCODE_CAMERA) {
      // super.dispatchKeyEvent bypasses this class's override, so this call does not loop back
      // into handleKeyEvent.
      return super.dispatchKeyEvent(event);
    } else if (keyCode == KeyEvent.KEYCODE_BACK
        || keyCode == KeyEvent.KEYCODE_MENU) {
      if (uniqueDown && isShowing) {
        hide();
      }
      return locked;
    }

    show(5000);
    return false;
  }

  public boolean isShowing() {
    return isShowing;
  }

  /**
   * Events that handleKeyEvent does not consume fall through to the normal FrameLayout dispatch.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (handleKeyEvent(event)) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public CharSequence getAccessibilityClassName() {
    // Accessibility services see this layout as the platform MediaController class.
    return MediaController.class.getName();
  }

  @Override
  public GestureHandler getGestureDetector() {
    return gestureHandler;
  }

  /**
   * Does nothing without an anchor or when already hidden. Removes the decor window at once, then
   * the bars; the middle bar and any pending hide message are left alone, and isShowing is cleared
   * even if the decor view was already gone.
   */
  @Override
  public void hide() {
    if (anchorView == null) {
      return;
    }
    if (isShowing) {
      try {
        handler.removeMessages(2);
        if (decorView.getParent() != null) {
          windowManager.removeViewImmediate(decorView);
        }
      } catch (IllegalArgumentException e) {
        Log.w("MediaController", "already removed");
      }
      removeViews();
      isShowing = false;
    }
  }

  /**
   * Every click routed here is first reported to the callback as event 1, which cannot stop the
   * handling below. Back and root clicks show the controls again and restart the timer. The lock
   * view must be a CheckBox: checking it hides everything, and unchecking it forces showInternal
   * to add the top and bottom bars even while the controller is showing.
   */
  @Override
  public void onClick(View view) {
    if (callback != null) {
      // 1: click event
      callback.onControlEvent(1, view,
          ControlCallback.CallbackEvent.create(TAG));
    }

    int id = view.getId();

    if (R.id.bbc_mc_id_top_back_view == id || R.id.bbc_mc_id_top_root_view == id) {
      show();
    } else if (R.id.bbc_mc_id_left_lock_view == id) {
      boolean isLock = ((CheckBox) view).isChecked();
      locked = isLock;
      if (isLock) {
        hide();
      } else {
        showInternal(showTimeout, true);
      }
    }
  }

  @Override
  public boolean onDown(MotionEvent e) {
    touchDown = true;
    Logger.logInfoTagged("bbcore->", ">>onDown");
    return false;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    Logger.logInfoTagged("bbcore->", ">>onFling");
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    Logger.logInfoTagged("bbcore->", ">>onLongPress");
  }

  /**
   * Always consumed. The first scroll after onDown fixes the mode: mostly horizontal movement
   * seeks, while vertical movement changes the volume on the anchor's right half and the
   * brightness on its left half. Later events act only when their movement keeps that dominant
   * direction and exceeds about 1 dp. Distances are previous minus current, so a positive
   * distanceX is a leftward move and a positive distanceY an upward one.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    Logger.logInfoTagged("bbcore->", ">>onScroll:distanceY=" + distanceY);
    if (locked) {
      return true;
    }
    if (touchDown) {
      
      float x = e1.getX();
      if (Math.abs(distanceX) > Math.abs(distanceY)) {
        scrollMode = 1;
      } else {
        if (x > anchorView.getWidth() / 2) {
          scrollMode = 3;
        } else {
          scrollMode = 2;
        }
      }
    }

    if (1 == scrollMode) {
      if (Math.abs(distanceX) > Math.abs(distanceY)
          && Math.abs(distanceX) > dpToPx(context, 1.0f)) {
        setMiddleViewVisible(true);
        int duration = player.getDuration();
        int curPos = 0;
        String msg = "";
        // Without a positive duration there is nothing to seek; the middle bar shows a direction
        // icon and a fixed message instead.
        if (duration <= 0) {
          int resId = distanceX > 0 ? R.drawable.bbc_ic_mid_backward
              : R.drawable.bbc_ic_mid_forward;
          setMiddleViewFlag(resId);
          msg = "电视直播不能快进快退哦~";
        } else {
          // Each qualifying event moves 1000 ms and is clamped to [0, duration]: at 500 ms a
          // backward step gives -500, clamped to 0. The text shows the position that
          // updateProgress returns.
          curPos = getCurrentPosition();
          if (distanceX > 0) {
            setMiddleViewFlag(R.drawable.bbc_ic_mid_backward);
            curPos -= 1000;
          } else {
            setMiddleViewFlag(R.drawable.bbc_ic_mid_forward);
            curPos += 1000;
          }
          curPos = Math.min(duration, Math.max(curPos, 0));
          seekTo(curPos);
          curPos = updateProgress(curPos);

          msg = formatTime(curPos) + "/" + formatTime(duration);
        }
        setMiddleViewVolume(msg);
      }
    } else if (3 == scrollMode) {
      // The volume is read again on each event, so hardware key changes are not overwritten; each
      // event moves one step within 0..maxVolume, and volume 7 of 15 shows 7 * 100 / 15 = 46%.
      currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (Math.abs(distanceY) > Math.abs(distanceX)
          && Math.abs(distanceY) > dpToPx(context, 1.0f)) {
        setMiddleViewVisible(true);
        int resId = -1;
        if (distanceY > 0) {
          if (currentVolume < maxVolume) {
            currentVolume++;
          }
          resId = R.drawable.bbc_ic_mid_volume;
        } else {
          if (currentVolume > 0) {
            currentVolume--;
          }
          if (currentVolume == 0) {
            resId = R.drawable.bbc_ic_mid_silence;
          } else {
            resId = R.drawable.bbc_ic_mid_volume;
          }
        }
        setMiddleViewFlag(resId);
        int volume = currentVolume * 100 / maxVolume;
        setMiddleViewVolume(volume + "%");
        // Flags 0 set the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
      }
    } else if (2 == scrollMode) {
      if (Math.abs(distanceY) > Math.abs(distanceX)
          && Math.abs(distanceY) > dpToPx(context, 1.0f)) {
        setMiddleViewVisible(true);
        // The Activity's window is used when there is one, otherwise the controller's own window.
        Window window = this.window;
        if (context instanceof Activity) {
          window = ((Activity) context).getWindow();
        }
        setMiddleViewFlag(R.drawable.bbc_ic_mid_bright);
        // A negative stored value means it has not been read yet; a window brightness of zero or
        // less (a negative value follows the system setting) starts from 0.5.
        if (brightness < 0) {
          brightness = window.getAttributes().screenBrightness;
          if (brightness <= 0.00f) {
            brightness = 0.50f;
          }
          if (brightness < 0.01f) {
            brightness = 0.01f;
          }
        }

        WindowManager.LayoutParams lpa = window.getAttributes();
        // Dragging over the anchor's full height changes brightness by 1.0: from 0.5, 100 px up on
        // a 1000 px anchor gives 0.6. The result is clamped to [0.01, 1] and shown as a
        // percentage.
        lpa.screenBrightness = brightness + distanceY
            / (float) anchorView.getHeight();
        if (lpa.screenBrightness > 1.0f) {
          lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
          lpa.screenBrightness = 0.01f;
        }
        window.setAttributes(lpa);
        brightness = lpa.screenBrightness;
        int volume = (int) (lpa.screenBrightness * 100);
        String msg = volume + "%";
        setMiddleViewVolume(msg);
      }
    }

    // Clearing touchDown keeps the chosen mode until the next onDown.
    touchDown = false;
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    Logger.logInfoTagged("bbcore->", ">>onShowPress");
  }

  /**
   * A single tap toggles the controls between shown and hidden.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    Logger.logInfoTagged("bbcore->", ">>onSingleTapUp");
    toggleVisibility();
    return false;
  }

  /**
   * Touches on this layout go to the same gesture handler as the decor view's touch listener and
   * are always consumed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    getGestureDetector().onTouchEvent(event);
    return true;
  }

  /**
   * Trackball movement shows the controls for 5000 ms without consuming the event.
   */
  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    show(5000);
    return false;
  }

  /**
   * Moves the layout listener from the old anchor to the new one, so only the current anchor
   * drives repositioning, then replaces this layout's children with a fresh background from
   * createBackground. A null anchor is accepted, but show and hide then do nothing.
   */
  @Override
  public void setAnchorView(View anchorView) {
    if (this.anchorView != null) {
      this.anchorView
          .removeOnLayoutChangeListener(layoutChangeListener);
    }
    this.anchorView = anchorView;
    if (this.anchorView != null) {
      this.anchorView.addOnLayoutChangeListener(layoutChangeListener);
    }

    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    removeAllViews();
    final View v = createBackground();
    addView(v, frameParams);
  }

  /**
   * Needs a player. Seek controls are enabled only for a positive duration and next/prev only with
   * listeners, then updateButtonStates disables whatever the player cannot do.
   */
  @Override
  public void setEnabled(boolean enabled) {
    if (pauseButton != null) {
      pauseButton.setEnabled(enabled);
    }
    if (fastForwardButton != null) {
      fastForwardButton.setEnabled(enabled && player.getDuration() > 0);
    }
    if (rewindButton != null) {
      rewindButton.setEnabled(enabled && player.getDuration() > 0);
    }
    if (nextButton != null) {
      nextButton.setEnabled(enabled && nextListener != null);
    }
    if (prevButton != null) {
      prevButton.setEnabled(enabled && prevListener != null);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled && player.getDuration() > 0);
    }
    updateButtonStates();
    super.setEnabled(enabled);
  }

  public void setEventCallback(ControlCallback callback) {
    this.callback = callback;
  }

  /**
   * The view replaces the default left bar; addLeftView inflates and binds the lock id only while
   * leftView is null, so a view set here is added as given.
   */
  public void setLeftControllerView(View view) {
    leftView = view;
  }

  /**
   * Takes effect only while no left view exists yet.
   */
  public void setLeftControllerViewId(int leftId) {
    leftLayoutRes = leftId;
  }

  /**
   * Expects the left bar's lock id to be a CheckBox; updating its checked state here does not
   * itself hide or show any bar.
   */
  @Override
  public void setLocked(boolean locked) {
    this.locked = locked;
    if (leftView != null) {
      ((CheckBox) leftView
          .findViewById(R.id.bbc_mc_id_left_lock_view))
          .setChecked(locked);
    }
  }

  /**
   * Refreshes the pause icon at once, which reads player.isPlaying() if the bottom bar is bound.
   */
  @Override
  public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    this.player = player;
    updatePauseButton();
  }

  /**
   * Unlike the left bar, a right view set here is bound at once; without the rotate id it is
   * logged and dropped, and addRightView later inflates the default layout.
   */
  public void setRightControllerView(View view) {
    rightView = view;
    if (rightView != null) {
      try {
        rightView.findViewById(
            R.id.bbc_mc_id_right_screen_rotate_view)
            .setOnClickListener(this);
      } catch (Exception e) {
        Logger.logErrorTagged("bbcore->", "If you set up out right controller must set id correct.detail:"
            + e.getMessage());
        rightView = null;
      }
    }
  }

  public void setShowTimeout(int timeout) {
    showTimeout = timeout;
  }

  /**
   * A null title is ignored; the title is kept so addTopView can apply it to a top bar inflated
   * later.
   */
  public void setTitle(String title) {
    if (title != null) {
      this.title = title;
      if (titleView != null) {
        titleView.setText(title);
      }
    }
  }

  /**
   * A view set here skips inflation, but addTopView still needs its root and back ids.
   */
  public void setTopControllerView(View view) {
    topView = view;
  }

  public void setTopControllerViewLayout(int layoutResId) {
    topLayoutRes = layoutResId;
  }

  /**
   * Uses the configured showTimeout, 5000 ms unless setShowTimeout changed it.
   */
  @Override
  public void show() {
    show(showTimeout);
  }

  @Override
  public void show(int timeout) {
    showInternal(timeout, false);
  }

  // 1: hide, 2: refresh progress
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int pos;
      switch (msg.what) {
        case 1:
          hide();
          break;
        case 2:
          pos = updateProgress(-1);
          // Refreshing continues only while showing, playing and not dragging, and aims at the
          // next whole second of playback: at 12300 ms the next update comes after 1000 - 300 =
          // 700 ms.
          if (!isDragging && isShowing && player.isPlaying()) {
            msg = obtainMessage(2);
            sendMessageDelayed(msg, 1000 - (pos % 1000));
          }
          break;
      }
    }
  };

}
