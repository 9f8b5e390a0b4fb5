/*
 * Plays a video in full screen from one of two inputs: a Video passed in the launch bundle, or a
 * file or content Uri that another app puts in the intent data. initData picks the input,
 * initPlayer wires the player view, media controller and screen-projection dialog back to this
 * activity, and startPlayback either plays at once or asks whether to resume from the stored
 * position. playState decides what pausePlayback and resumePlayback do; lifecycle callbacks, the
 * phone-state receiver and source switching all call them, and pausePlayback saves progress
 * through VideoManager before pausing. A side panel lists channels and their sources, and picking
 * a source or pressing next or previous plays it through playSelectedSource.
 */
package com.zenletor.kit.play.ui.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.util.DateFormatter;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.stats.PlayStats;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.ui.activity.common.TBoboBaseActivity;
import com.zenletor.kit.play.ui.dialog.ProjectScreenDialog;
import com.zenletor.kit.play.ui.holder.PlaylistMenuGroupViewHolder;
import com.zenletor.kit.play.ui.view.StatusView;
import com.zenletor.kit.play.ui.view.loading.LoadingLayout;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.ixrotor.android.kit.playback.MediaUtils;
import org.ixrotor.android.kit.playback.Transport;
import org.ixrotor.media.android.bbcore.CoreLibLoader;
import org.ixrotor.media.android.bbcore.core.ControlCallback;
import org.ixrotor.media.android.bbcore.core.TMediaController;
import org.ixrotor.media.android.bbcore.view.DVideoView;
import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.Logger;
import org.ixrotor.util.TextFormatter;
import org.dorlerio.android.dialog.BaseDialog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends TBoboBaseActivity implements ControlCallback,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    /**
     * Values of playState. Only STATE_PLAYING lets pausePlayback and resumePlayback act.
     * STATE_SEEK_PROMPT holds while the resume question is open, and STATE_STOPPED_IN_BACKGROUND
     * is set by onStop and cleared by onStart.
     */
    private static final int STATE_SEEK_PROMPT = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_STOPPED_IN_BACKGROUND = 3;
    private static final int STATE_IDLE = 4;

    /**
     * Values of sourceMode, set once in initData. MODE_SAVED_RECORD is for a Video from the bundle
     * and stays set after playSelectedSource swaps in another Video. MODE_EXTERNAL_FILE is for an
     * intent Uri. MODE_NONE remains only when initData finds no usable input.
     */
    private static final int MODE_NONE = 1;
    private static final int MODE_SAVED_RECORD = 2;
    private static final int MODE_EXTERNAL_FILE = 3;

    private Video currentVideo;//当前选中的Video
    private TMediaController mediaController; //控制栏
    private DVideoView playerView; //播放器View
    private LoadingLayout loadingLayout; //加载页
    private int playState; //当前播放器状态
    private int sourceMode; //当前播放源类型
    private boolean hasPlaybackError = false; //播放报错状态
    private ViewGroup adBannerContainer; //广告Banner容器
    private String externalFilePath; //外部软件打开视频路径
    private ParcelFileDescriptor externalDescriptor; //外部软件打开视频的文件描述符，销毁时关闭
    private PhoneStateReceiver callReceiver;

    /**
     * Built on first use by showPlaylistDialog and then reused, so the channel and source lists
     * are set up only once per activity.
     */
    private Dialog playlistDialog;
    private View rightControlView;
    private ProjectScreenDialog projectionController;
    private LiveSource currentSource;
    /**
     * Both adapters are null until the playlist panel is first opened, and stay null if no channel
     * is selected at that moment; selectSource checks for this.
     */
    private ItemAdapter sourceAdapter;
    private LiveChannel currentChannel;
    private ItemAdapter channelAdapter;
    /**
     * The same list object backs sourceAdapter, so a channel click refills it in place and then
     * notifies the adapter instead of creating a new list.
     */
    private List<LiveSource> currentSources;

    /**
     * -1 means no drag position is stored; onControlEvent sets it on event 2 and clears it back to
     * -1 after seeking on event 3.
     */
    private int savedSeekPosition = -1; //保存视频拖动进度条的位置
    /**
     * Created lazily and cached, so the controller gets the same listener objects each time
     * startPlayback runs.
     */
    private View.OnClickListener previousClickListener;
    private View.OnClickListener nextClickListener;

    private ViewGroup preRollAdContainer; //播放前广告容器
    private InterstitialAD interstitialAd; //插屏广告

    private void resetPlayState() {
    }

    /**
     * 加载插屏广告
     */
    private void loadInterstitialAd() {
        // When interstitials are turned off in AppConfig, nothing is created or loaded.
        if (!AppConfig.isChapingEnabled()) return;
        // The ad object and its listener are built only once; later calls reuse them and just
        // request another ad.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAD(this, AppConfig.getGdtId(),
                    AppConfig.getChapingId());
            interstitialAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // The ad is shown as soon as it arrives, so each loadAD call can put an
                    // interstitial over the player. Requests with no ad are ignored.
                    interstitialAd.show();
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
        }
        interstitialAd.loadAD();
    }

    /**
     * 保存视频观看进度记录
     */
    private void saveWatchProgress() {
        int pos;
        // In saved-record mode currentVideo is known to be non-null, because initData only chooses
        // this mode after isPlayable passes.
        if (MODE_SAVED_RECORD == sourceMode) {
            // After a playback error the position is not trusted, so the last stored watched time
            // is kept and only the update time changes.
            if (!hasPlaybackError) {
                // A duration of 0 or less stores Integer.MAX_VALUE. startPlayback then skips the
                // resume prompt, since it asks only for values strictly between 0 and
                // Integer.MAX_VALUE. Example: a stream reporting duration 0 saves MAX_VALUE and
                // starts from the beginning next time.
                pos = playerView.getDuration() > 0 ? playerView.getCurrentPosition() : Integer.MAX_VALUE;
                currentVideo.setWatchedTime(pos);
            }
            currentVideo.setUpdateTime(System.currentTimeMillis());
            // A video already in the store only gets its watch time updated. A new one is saved
            // only if something was watched, so a record with position 0 is not created.
            if (VideoManager.getInstance().containsVideo(currentVideo)) {
                VideoManager.getInstance().updateWatchTime(currentVideo);
            } else if (currentVideo.getWatchedTime() > 0) {
                VideoManager.getInstance().saveVideo(currentVideo);
            }
        } else if (null != currentVideo) {
            if (!hasPlaybackError) {
                pos = playerView.getCurrentPosition();
                currentVideo.setWatchedTime(pos);
            }
            currentVideo.setUpdateTime(System.currentTimeMillis());
            // Here an existing record is left as it is; only videos not yet stored are saved.
            if (!VideoManager.getInstance().containsVideo(currentVideo)) {
                VideoManager.getInstance().saveVideo(currentVideo);
            }
        }
    }

    /**
     * 提示当前的画面比例模式
     */
    private void showScaleModeToast(int mode) {
        // The mode number comes from playerView.toggleAspectRatio. Values 0 to 5 each map to a
        // label, and any other value shows no toast.
        String showContent = null;
        if (5 == mode) {
            showContent = "4:3传统模式";
        } else if (4 == mode) {
            showContent = "16:9宽屏模式";
        } else if (1 == mode) {
            showContent = "按视频比例充满屏幕";
        } else if (0 == mode) {
            showContent = "根据屏幕适配";
        } else if (2 == mode) {
            showContent = "根据视频内容填充";
        } else if (3 == mode) {
            showContent = "强行充满屏幕，视频可能变形";
        }
        if (!TextUtils.isEmpty(showContent)) {
            ToastUtil.show(showContent);
        }
    }

    /**
     * 初始化右侧View
     */
    private void initPlaylistMenu(View parent) {
        // Must be looked up before the early return below, which leaves both lists empty when no
        // channel is selected.
        TRecyclerView rvMenuGroups = (TRecyclerView) parent.findViewById(R.id.id_activity_video_play_right_menu_group_rv);
        currentChannel = LiveChannelManager.getInstance().getSelectedChannel();
        if (null == currentChannel) {
            return;
        }
        List<ListItem> menuGroupData = new ArrayList<>();
        List<LiveChannel> channels = LiveChannelManager.getInstance().getChannels();
        // A null or empty channel list gives an empty adapter, and the StatusView attached in
        // setupRecyclerView shows its empty text.
        if (null != channels && channels.size() > 0) {
            menuGroupData.addAll(channels);
        }
        SparseArray<Class<? extends ItemViewHolder>> channelViewHolders = new SparseArray<>();
        channelViewHolders.put(0, PlaylistMenuGroupViewHolder.class);
        // Uses the application context for the adapter and one view-holder type, key 0, for every
        // row.
        channelAdapter = new ItemAdapter(BoboApplication.getInstance(), menuGroupData, channelViewHolders, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, ListItem item, int position) {
                // Reacts only to taps on the row's root layout and only when a different item is
                // tapped; the check is by identity, so tapping the selected channel does nothing.
                if (R.id.id_viewholder_playlist_menu_group_channel_root_layout
                        == view.getId() && currentChannel != item) {
                    // The old channel is deselected and its row refreshed before the new one is
                    // marked, so exactly one row shows as selected.
                    if (null != currentChannel) {
                        currentChannel.setSelected(false);
                        channelAdapter.updateItem(currentChannel);
                    }
                    item.setSelected(true);
                    view.setSelected(true);
                    currentChannel = (LiveChannel) item;
                    // currentSources is filled below before any click can happen, so it is never
                    // null here; a channel with no sources leaves it empty.
                    List<LiveSource> sources = LiveSourceManager.getInstance().getSourcesByChannel(currentChannel.getId());
                    currentSources.clear();
                    if (null != sources) {
                        currentSources.addAll(sources);
                    }
                    sourceAdapter.notifyDataSetChanged();
                }
                // Returns false for a tap but true for a long press, which the adapter receives as
                // the handled flag.
                return false;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem item, int position) {
                return true;
            }
        });
        setupRecyclerView(rvMenuGroups, channelAdapter);
        // Marks the source that started playback, found in initData by its Uri, so it shows as
        // selected when the list is first drawn.
        if (null != currentSource) {
            currentSource.setSelected(true);
        }

        TRecyclerView rvMenuItems = (TRecyclerView) parent.findViewById(R.id.id_activity_video_play_right_menu_item_rv);
        currentSources = new ArrayList<>();
        List<LiveSource> sources = LiveSourceManager.getInstance().getSourcesByChannel(currentChannel.getId());
        if (null != sources) {
            currentSources.addAll(sources);
        }
        SparseArray<Class<? extends ItemViewHolder>> sourceViewHolders = new SparseArray<>();
        sourceViewHolders.put(0, PlaylistMenuGroupViewHolder.class);
        sourceAdapter = new ItemAdapter(BoboApplication.getInstance(), currentSources, sourceViewHolders, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, ListItem item, int position) {
                if (R.id.id_viewholder_playlist_menu_group_channel_root_layout
                        == view.getId() && currentSource != item) {
                    if (null != currentSource) {
                        currentSource.setSelected(false);
                        sourceAdapter.updateItem(currentSource);
                    }
                    item.setSelected(true);
                    view.setSelected(true);
                    currentSource = (LiveSource) item;
                    // The loading message goes up before playSelectedSource, which pauses, swaps
                    // the video and starts the new path.
                    loadingLayout.showMessage("正在获取节目...", true, true);
                    playSelectedSource();
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem item, int position) {
                return true;
            }
        });
        setupRecyclerView(rvMenuItems, sourceAdapter);
    }

    private void setupRecyclerView(TRecyclerView recyclerView, ItemAdapter adapter) {
        // A layout without this RecyclerView is skipped; the adapter is then simply not attached.
        if (null != recyclerView) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(BoboApplication.getInstance());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            StatusView statusView = new StatusView(getApplicationContext());
            statusView.setNoDataText("该分组下没有频道");
            statusView.showEmpty();
            // The StatusView starts in its empty state and is attached to the list, which shows
            // its text when the adapter has no rows.
            statusView.attachTo(recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
                    0, 1, Color.LTGRAY));
        }
    }

    /**
     * 传入视频内容，启动播放界面
     */
    public static void launch(Video video, boolean finishCurrent) {
        // Puts the video under dataKey, where initData reads it back with getParcelableExtra;
        // finishCurrent is passed on to ActivityStack unchanged.
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.IntentKeys.dataKey, video);
        ActivityStack.getInstance().startActivityFromTop(VideoPlayActivity.class, finishCurrent, bundle, new int[0]);
    }

    /**
     * 初始化播放器页面
     */
    private void initPlayer(boolean isLivePlay) {
        // Each view is looked up through optView against its current field value, and all four
        // must exist in the layout before the listener calls below.
        playerView = optView(playerView, R.id.id_videoplay_dvv);
        loadingLayout = optView(loadingLayout, R.id.id_activity_play_loading);
        adBannerContainer = optView(adBannerContainer, R.id.id_ads_bannerContainer);
        preRollAdContainer = optView(preRollAdContainer, R.id.id_activity_video_play_pre_play_ads_container);
        // Routes player errors, prepare and info callbacks to onError, onPrepared and onInfo in
        // this activity.
        playerView.setOutErrorListener(this);
        playerView.setOutPreparedListener(this);
        playerView.setOutInfoListener(this);
        mediaController = new TMediaController(this, isLivePlay);
        mediaController.setEventCallback(this);
        // The flag passed here hides the bottom-right playlist button when true. initData passes
        // true for local-file videos and for external files, so only other sources get the panel.
        mediaController.setViewVisibility(R.id.bbc_mc_id_bottom_right_menu, isLivePlay ? View.INVISIBLE : View.VISIBLE);
        mediaController.setViewClickListener(R.id.bbc_mc_id_bottom_right_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistDialog();
            }
        });
        // The two buttons in the right-side view use this activity as their listener and are
        // handled in onClick by view id.
        View rightContentView = LayoutInflater.from(VideoPlayActivity.this)
                .inflate(R.layout.view_media_play_right_content, null);
        rightContentView.findViewById(R.id.id_activity_video_play_mc_right_project_screen)
                .setOnClickListener(this);
        rightContentView.findViewById(R.id.id_activity_video_play_mc_right_aspect_ratio)
                .setOnClickListener(this);
        mediaController.setRightControllerView(rightContentView);
        playerView.setMediaController(mediaController);
        // Device discovery starts here and keeps running until onDestroy calls stopDiscovery.
        projectionController = new ProjectScreenDialog(this);
        projectionController.startDiscovery();
        projectionController.setStartPosition(playerView.getCurrentPosition());
    }

    /**
     * 判断当前视频是否能播放
     */
    private boolean isPlayable(Video video) {
        // A video counts as playable only if it exists and has a non-empty path; nothing is
        // checked on disk.
        return null != video && !TextUtils.isEmpty(video.getPath());
    }

    private View.OnClickListener getPreviousListener() {
        // For a source type other than SOURCE_TYPE_ONLINE_FILE this returns null while no listener
        // has been built. Once built, the cached listener is returned for every later video.
        if (null == previousClickListener
                && Video.SOURCE_TYPE_ONLINE_FILE == currentVideo.getSourceType()) {
            previousClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != currentSource) {
                        // Steps back through the pre link of the current LiveSource; a null link,
                        // or no current source, means there is no earlier item and only a toast is
                        // shown.
                        LiveSource source = currentSource.pre;
                        if (null != source) {
                            selectSource(source);
                            loadingLayout.showMessage("正在获取上一个节目", true, true);
                            playSelectedSource();
                            return;
                        }
                    }
                    ToastUtil.show("已经是第一个节目了~");
                }
            };
        }
        return previousClickListener;
    }

    private View.OnClickListener getNextListener() {
        // Mirrors getPreviousListener but follows the next link; it is created and cached under
        // the same source-type condition.
        if (null == nextClickListener
                && Video.SOURCE_TYPE_ONLINE_FILE == currentVideo.getSourceType()) {
            nextClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != currentSource) {
                        LiveSource source = currentSource.next;
                        if (null != source) {
                            selectSource(source);
                            loadingLayout.showMessage("正在获取下一个节目", true, true);
                            playSelectedSource();
                            return;
                        }
                    }
                    ToastUtil.show("已经是最后一个节目了~");
                }
            };
        }
        return nextClickListener;
    }

    /**
     * Moves the selected flag to source, as a tap in the panel does, and makes it the current one.
     */
    private void selectSource(LiveSource source) {
        // Precondition: currentSource is non-null. Both callers check it before following pre or
        // next.
        currentSource.setSelected(false);
        source.setSelected(true);
        // Both rows are refreshed so the old one loses and the new one gains the selected look.
        // This only happens once the panel has been opened and the adapter exists.
        if (null != sourceAdapter) {
            sourceAdapter.updateItem(currentSource);
            sourceAdapter.updateItem(source);
        }
        currentSource = source;
    }

    private void playSelectedSource() {
        // pausePlayback must run while currentVideo is still the old video, so that its progress
        // is saved and the player is paused before the new video replaces it. resumePlayback at
        // the end restarts playback only if startPlayback left the state at STATE_PLAYING, and not
        // while the resume prompt is open.
        pausePlayback();
        // The new Video is built from the source Uri and name with type SOURCE_TYPE_ONLINE_FILE,
        // which keeps the next and previous buttons working.
        Video video = new Video(currentSource.getUri(),
                currentSource.getName(), Video.SOURCE_TYPE_ONLINE_FILE);
        // makeId runs before getId is used for the store lookup just below.
        video.makeId(false);
        currentVideo = video;
        Video record = VideoManager.getInstance().findById(currentVideo.getId());
        // Copying the stored watched time lets startPlayback offer to resume a source that was
        // watched before; without a record it starts at 0 and plays at once.
        if (null != record) {
            currentVideo.setWatchedTime(record.getWatchedTime());
        }
        startPlayback();
        resumePlayback();
    }

    /**
     * 开始视频播放
     */
    private void startPlayback() {
        // Clears the error flag so positions for the new video are saved again.
        hasPlaybackError = false;
        mediaController.setNextPrevListeners(getNextListener(), getPreviousListener());
        mediaController.setTitle(currentVideo.getName());
        playerView.setVideoPath(currentVideo.getPath());
        // Example: a stored value of 90000 lies between 0 and Integer.MAX_VALUE, so the prompt
        // asks whether to continue. A stored 0 or Integer.MAX_VALUE starts playback at once.
        final long playPosition = currentVideo.getWatchedTime();
        if (playPosition > 0 && playPosition < Integer.MAX_VALUE) {
            final String msg = "检查到您上次看到了【" + DateFormatter.formatDuration(playPosition) + "】是否继续看？";
            // With STATE_SEEK_PROMPT set, pausePlayback and resumePlayback do nothing until
            // onDialogResult handles play_seek and sets STATE_PLAYING.
            playState = STATE_SEEK_PROMPT;
            // The old dialog reference is cleared before showDialog, which is also done before
            // each other showDialog call in this class.
            clearDialogReference();
            showDialog("温馨提示", msg, new String[]{"继续看", "重头看"}, "play_seek");
        } else {
            playerView.start();
            playState = STATE_PLAYING;
        }
        resetPlayState();
        PlayStats.logVideoEvent(currentVideo.getName(), currentVideo.getPath());
    }

    /**
     * 显示右侧播放列表
     */
    private void showPlaylistDialog() {
        // The panel's content and adapters are built only on the first open. Later opens show the
        // same dialog, keeping the selection and scroll state.
        if (null == playlistDialog) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            final View contentView = inflater.inflate(R.layout.view_activity_video_play_right_menu, null);
            initPlaylistMenu(contentView);
            Dialog dialog = new Dialog(this, R.style.PopwindowPlayList);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
            // The panel is half the width reported by DisplayMetricsConfig and full height, pinned
            // to the top-right corner with no offset.
            attrs.width = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width / 2;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.gravity = Gravity.RIGHT | Gravity.TOP;
            attrs.x = 0;
            attrs.y = 0;
            dialogWindow.setAttributes(attrs);
            dialogWindow.setWindowAnimations(R.style.AnimationStyleDialogPopwindow_fromRight);
            playlistDialog = dialog;
        }
        playlistDialog.show();
    }

    private int computeMenuWidth() {
        final int screenWidth;
        // Returns half the width in landscape and half the height otherwise. Example: with width
        // 1920 and height 1080 it gives 960 in landscape and 540 in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width;
        } else {
            screenWidth = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).height;
        }
        return screenWidth / 2;
    }

    //来电监听
    private void registerCallReceiver() {
        // The receiver object is created once, but registerReceiver runs on every call with both
        // actions in the filter.
        if (null == callReceiver) {
            callReceiver = new PhoneStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callReceiver, filter);
    }

    private void unregisterCallReceiver() {
        // The receiver is unregistered only if it was ever created; initData registers it only
        // after a video or Uri starts playing.
        if (null != callReceiver) {
            unregisterReceiver(callReceiver);
        }
    }

    /**
     * 来电监听类
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Outgoing-call broadcasts are ignored. For phone state changes the current call state
            // is read: idle resumes playback, while ringing or off-hook pauses it, which saves
            // progress and pauses.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                return;
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Other call states fall through the switch without any change.
            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE://待机
                    resumePlayback();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://已响铃
                case TelephonyManager.CALL_STATE_OFFHOOK: //接通/摘机
                    pausePlayback();
                    break;
            }
        }
    }

    @Override
    public void onEvent(int code, int status, Object subject, String hint) {
        String showTips = null;
        // For code 10 the subject must be a Uri. The event is ignored unless that Uri matches the
        // player's current Uri, so events for other media do not touch local playback.
        if (10 == code) {
            String uri = ((Uri) subject).toString();
            if (!playerView.getVideoURI().toString().equals(uri)) {
                return;
            }
            if (1 == status) {
                // On status 1 local playback is paused without saving progress, and the exit
                // button is shown so the user can end projection.
                playerView.pause();
                showExitButton();
            } else {
                showTips = "投屏失败~";
            }
        } else if (17 == code) {
            if (1 == status) {
                // For code 17 the subject is an array holding a PositionInfo at index 0 and a Uri
                // at index 1. A parsed position of 0 or a player that is already running leaves
                // playback alone.
                Object[] arr = (Object[]) subject;
                String uri = ((Uri) arr[1]).toString();
                PositionInfo positionInfo = (PositionInfo) arr[0];
                if (this.playerView.getVideoURI().toString().equals(uri)) {
                    int pos = MediaUtils.parseTime(positionInfo.getRelTime());
                    if (pos > 0 && !playerView.isPlaying()) {
                        playerView.seekTo(pos);
                        playerView.start();
                        playState = STATE_PLAYING;
                    }
                }
            }
            // Codes 17 and 30 return here, so they never show a toast; codes 10 and 11 fall
            // through to the toast check at the end.
            return;
        } else if (11 == code) {
            String uri = ((Uri) subject).toString();
            if (this.playerView.getVideoURI().toString().equals(uri)) {
                if (1 == status) {
                    hideExitButton();
                    Transport controller = this.projectionController.getCastController();
                    // With a cast controller present, onExitClicked has already asked for the
                    // position (17), which restarts local playback. Local playback restarts here
                    // only when there is no controller and the state was STATE_PLAYING.
                    if (null == controller && STATE_PLAYING == playState) {
                        playerView.start();
                    }
                } else {
                    showTips = "退出投屏失败~";
                }
            }
        } else if (30 == code) {
            if (1 == status) {
                // For code 30 the array order is reversed from code 17: the Uri is at index 0 and
                // the TransportInfo at index 1.
                Object[] arr = (Object[]) subject;
                String uri = ((Uri) arr[0]).toString();
                TransportInfo transportInfo = (TransportInfo) arr[1];
                if (this.playerView.getVideoURI().toString().equals(uri)) {
                    if (TransportState.PLAYING == transportInfo
                            .getCurrentTransportState()) {
                        if (STATE_PLAYING == playState) {
                            // When the remote side reports PLAYING and local playback is running,
                            // progress is saved and the local player paused so that only one
                            // plays.
                            saveWatchProgress();
                            playerView.pause();
                        }
                    } else if (TransportState.STOPPED == transportInfo.getCurrentTransportState()) {
                        // A remote STOPPED state goes through the same path as pressing exit, then
                        // the exit button is hidden.
                        onExitClicked();
                        hideExitButton();
                    }
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(showTips)) {
            ToastUtil.show(showTips);
        }
    }

    @Override
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {
        super.onDialogResult(baseDialog, tag, result, which);
        if ("play_seek".equals(tag)) {
            // which 0 is the first button, continue watching, and seeks to the stored time. Any
            // other answer starts from the beginning. Both paths start the player and set
            // STATE_PLAYING.
            if (0 == which) {
                playerView.seekTo((int) currentVideo.getWatchedTime());
            }
            playerView.start();
            playState = STATE_PLAYING;
        } else if ("update_bbcore".equals(tag)) {
            if (0 == which) {
                String userCpuType = null;
                // Only when buildType is 2 is a CPU type passed to the download; otherwise null is
                // passed.
                if (2 == BoboApplication.getInstance().buildType) {
                    userCpuType = "armeabi-v7a";
                }
                CoreLibLoader.startCoreDownload(this, ExecutorManager.getInstance().getExecutor("main_process"),
                        Constants.PathConfig.plugInDir, AppConfig.getCoreVersion(), AppConfig.getCoreLibUrl(), userCpuType, new CoreLibLoader.OnResultListener() {
                            @Override
                            public boolean onResult(int result) {
                                // Result 0 resumes and restarts the player. Any other result shows
                                // a toast and closes the activity, as does refusing the upgrade.
                                if (0 == result) {
                                    playerView.resume();
                                    playerView.start();
                                } else {
                                    ToastUtil.show("核心库配置失败~");
                                    finish();
                                }
                                return true;
                            }
                        });
            } else {
                finish();
            }
        } else if ("retry".equals(tag)) {
            // which 0 is the exit button and closes the activity. which 1 re-enables the
            // controller and leaves a message on the loading layer instead of retrying.
            if (0 == which) {
                finish();
            } else if (1 == which) {
                mediaController.setEnabled(true);
                loadingLayout.showMessage("当前节目无法播放~", true, false);
            }

        } else if ("pause_dialog".equals(tag)) {
            // which 0 closes the activity; any other button restarts the player without changing
            // playState.
            if (0 != which) {
                playerView.start();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onControlEvent(int what, View view, ControlCallback.CallbackEvent event) {

        // Event 1 is a click on a controller view; only the back and rotate views are handled
        // here.
        if (1 == what) {
            int viewId = view.getId();
            if (R.id.bbc_mc_id_top_back_view == viewId) {
                finish();
            } else if (R.id.bbc_mc_id_right_screen_rotate_view == viewId) {
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                // Each rotation requests a different orientation: ROTATION_0 asks for landscape,
                // ROTATION_90 for reverse portrait, ROTATION_180 for reverse landscape, and
                // ROTATION_270 releases the lock with UNSPECIFIED.
                int screenRotation = display.getRotation();
                switch (screenRotation) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                }
            }
        } else if (2 == what) {
            // Events 2, 3 and 4 only apply to source type 2. Event 2 stores the dragged
            // position, event 3 seeks to it and resets it to -1, and event 4 reports it back
            // through event.value. event.value must hold an Integer here.
            if (null == currentVideo ||
                    Video.SOURCE_TYPE_ONLINE_FILE != currentVideo.getSourceType()) {
                return false;
            }
            savedSeekPosition = (Integer) event.value;
            return true;
        } else if (3 == what) {
            if (null != currentVideo
                    && Video.SOURCE_TYPE_ONLINE_FILE == currentVideo.getSourceType()
                    && savedSeekPosition >= 0) {
                playerView.seekTo(savedSeekPosition);
                savedSeekPosition = -1;
            }
        } else if (4 == what) {
            if (null == currentVideo
                    || Video.SOURCE_TYPE_ONLINE_FILE != currentVideo.getSourceType()
                    || savedSeekPosition < 0) {
                return false;
            }
            event.value = savedSeekPosition;
            return true;
        } else if (5 == what) {
            loadInterstitialAd();
        } else if (6 == what) {
            dismissDialog();
        }
        return false;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        boolean ret = super.interceptCreate(savedInstanceState);
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return ret;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        sourceMode = MODE_NONE;
        Intent intent = getIntent();
        // A Video in the bundle with a non-empty path takes priority; the intent's data Uri is
        // only used when that check fails.
        currentVideo = getIntent().getParcelableExtra(Constants.IntentKeys.dataKey);
        if (isPlayable(currentVideo)) {
            // Finds the LiveSource whose Uri matches the video path, so the panel and the next and
            // previous buttons can start from it; the result may be null.
            currentSource = LiveSourceManager.getInstance().findByUri(currentVideo.getPath());
            sourceMode = MODE_SAVED_RECORD;
            initPlayer(Video.SOURCE_TYPE_LOCAL_FILE == currentVideo.getSourceType());
            startPlayback();
            registerCallReceiver();
            return;
        }
        FileDescriptor fileDescriptor = null;
        Uri uri = intent.getData();
        if (null != uri) {
            String pathFromUri = TextFormatter.getPathFromUri(getApplicationContext(), uri);
            String displayName = null;
            // A Uri that resolves to a file path must point to an existing, readable file,
            // otherwise the activity closes. A Uri without a path goes through the content
            // resolver.
            if (!TextUtils.isEmpty(pathFromUri)) {
                File file = new File(pathFromUri);
                if (file.exists() && file.canRead()) {
                    externalFilePath = file.getAbsolutePath();
                    displayName = file.getName();
                } else {
                    ToastUtil.show("打开姿势不对，换个姿势试试哦~");
                    finish();
                    return;
                }
            } else {
                try {
                    // Opened read-only and kept in externalDescriptor so onDestroy can close it.
                    // If opening fails, fileDescriptor stays null and the player falls back to the
                    // plain Uri.
                    externalDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    fileDescriptor = externalDescriptor.getFileDescriptor();
                } catch (FileNotFoundException e) {
                    Logger.printException(e);
                }
                displayName = uri.getLastPathSegment();
            }
            sourceMode = MODE_EXTERNAL_FILE;
            initPlayer(true);
            mediaController.setTitle(displayName);
            // The source is chosen in this order: an open descriptor, then the resolved file path,
            // then the raw Uri.
            if (null != fileDescriptor) {
                playerView.setVideoFileDescriptor(fileDescriptor, uri);
            } else if (!TextUtils.isEmpty(externalFilePath)) {
                playerView.setVideoPath(pathFromUri);
            } else {
                playerView.setVideoURI(uri);
            }
            // External files start at once with no resume prompt, because no stored Video is
            // looked up for them.
            playerView.start();
            playState = STATE_PLAYING;
            resetPlayState();
            PlayStats.logVideoEvent(displayName, pathFromUri);
            registerCallReceiver();
        } else {
            ToastUtil.show("打开姿势不对，换个姿势试试哦~");
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play_layout;
    }

    @Override
    public View createLayoutView() {
        return null;
    }

    @Override
    protected void onExitClicked() {
        // Remote playback is stopped only when a cast controller exists. Its position (17) is
        // asked first, as a stopped renderer is back at the start.
        Transport controller = this.projectionController.getCastController();
        if (null != controller) {
            controller.requestPosition(null);
            controller.stop(null);
        }
    }

    @Override
    protected ViewGroup getContentContainer() {
        // The banner container is found in initPlayer, so this returns null if initPlayer has not
        // run.
        return adBannerContainer;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog that reports to this listener closes the whole activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (R.id.id_activity_video_play_mc_right_project_screen == viewId) {
            // The current position and Uri are passed to the projection dialog right before it
            // shows, so casting starts where local playback is.
            projectionController.setStartPosition(playerView.getCurrentPosition());
            projectionController.setFileUri(playerView.getVideoURI().toString());
            projectionController.show(VideoPlayActivity.this);
        } else if (R.id.id_activity_video_play_mc_right_aspect_ratio == viewId) {
            showScaleModeToast(playerView.toggleAspectRatio());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // rightControlView is resized to computeMenuWidth for the new orientation before the base
        // class handles the change.
        if (null != rightControlView) {
            rightControlView.getLayoutParams().height = computeMenuWidth();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Clean-up order: the call receiver first, then the player is stopped and released, device
        // discovery ends, and the external descriptor is closed before the base class runs.
        unregisterCallReceiver();
        if (null != playerView) {
            playerView.stopPlayback();
            playerView.release(true);
            playerView.stopBackgroundPlay();
        }
        if (null != projectionController) {
            projectionController.stopDiscovery();
        }
        if (null != externalDescriptor) {
            try {
                // A failure while closing is only logged, so the rest of onDestroy still runs.
                externalDescriptor.close();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Set before any dialog so that later saveWatchProgress calls skip the position, until
        // startPlayback plays another source.
        hasPlaybackError = true;
        String msg;
        String title;
        String okText;
        String cancelText;

        // If the core library is missing, only the upgrade dialog is shown. Its answer is handled
        // under the update_bbcore tag.
        if (!CoreLibLoader.isLoaded()) {
            title = "重要提醒";
            msg = "当前的视频需要升级核心库才能播放，是否升级？";
            okText = "升级";
            cancelText = "取消";
            clearDialogReference();
            showDialog(title, msg, new String[]{okText, cancelText}, "update_bbcore");
            return true;
        }
        // The dialog text depends on the source type: online sources get the source-unavailable
        // message and all others get the file message. Both use the retry tag.
        if (null != currentVideo && Video.SOURCE_TYPE_ONLINE_FILE == currentVideo.getSourceType()) {
            title = "温馨提示";
            msg = "当前直播源不可用，可能原因：地址已失效或需要翻墙";
            okText = "退出";
            cancelText = "取消";
        } else {
            title = "温馨提示";
            msg = "当前视频文件可能不存在或已损坏，尝试：退出后重新自动扫描后重试";
            okText = "退出";
            cancelText = "取消";
        }
        clearDialogReference();
        showDialog(title, msg, new String[]{okText, cancelText}, "retry");
        // Both paths return true, reporting the error to the player as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        switch (what) {
            // Buffering start shows the loading layer. Buffering end, or the first rendered video
            // or audio frame, hides it.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingLayout.showLoading(true);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                loadingLayout.hideLoading();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is finishing, the selected flag on the shared LiveSource object is
        // cleared before the usual save and pause.
        if (isFinishing() && null != currentSource) {
            currentSource.setSelected(false);
        }
        pausePlayback();
    }

    private void pausePlayback() {
        // Only a running player is saved and paused. During the resume prompt or after a
        // background stop nothing is done.
        if (STATE_PLAYING == playState) {
            saveWatchProgress();
            playerView.pause();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Only external files opened by path are turned into a Video here. Descriptor or Uri
        // playback leaves currentVideo null, so saveWatchProgress skips them.
        if (MODE_EXTERNAL_FILE == sourceMode
                && !TextUtils.isEmpty(externalFilePath)) {
            File externalFile = new File(externalFilePath);
            // Files of 1024 bytes or less get no Video. Example: a 512-byte file leaves
            // currentVideo null, while a 2048-byte one gets path, name, length and canonical path.
            if (externalFile.length() > 1024) {
                currentVideo = new Video();
                currentVideo.setPath(externalFile.getAbsolutePath());
                currentVideo.setName(externalFile.getName());
                currentVideo.setFileLength(externalFile.length());
                String canonicalPath;
                try {
                    canonicalPath = externalFile.getCanonicalPath();
                } catch (IOException e) {
                    Logger.printException(e);
                    // If the canonical path cannot be read, the absolute path is stored in its
                    // place.
                    canonicalPath = externalFile.getAbsolutePath();
                }
                currentVideo.setCanonicalPath(canonicalPath);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    private void resumePlayback() {
        // Restarts the player only in STATE_PLAYING, so a paused video stays paused while the
        // resume prompt or a background stop is pending.
        if (STATE_PLAYING == playState) {
            playerView.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A player that was stopped in onStop without background play is resumed here and marked
        // as playing again.
        if (STATE_STOPPED_IN_BACKGROUND == playState) {
            playerView.resume();
            playState = STATE_PLAYING;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without background play the state is marked for onStart to resume. With it the player is
        // switched to background mode and playState is left as it was.
        if (!playerView.isBackgroundPlayEnabled()) {
            playState = STATE_STOPPED_IN_BACKGROUND;
        } else {
            playerView.enterBackground();
        }
    }
}
