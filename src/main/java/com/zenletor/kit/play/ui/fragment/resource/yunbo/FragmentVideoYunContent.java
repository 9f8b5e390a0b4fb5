/*
 * Shows the live sources of the selected channel in a vertical list and lets the user play, edit,
 * move to another channel and delete them, or play a typed uri. `initData` builds the
 * `liveSources` list, the adapter that renders that same list, and the empty view; `initViews`
 * then attaches them to the list view and adds the edit-mode bars. Every change to `liveSources`
 * is followed by an adapter notify. A tap outside edit mode stores the row in `selectedSource` for
 * the action menu and its dialogs. A long press toggles edit mode, where taps fill
 * `selectedSources` for batch deletion. Tasks with codes 33, 49 and 81 append a source, start a
 * file import and switch channel.
 */
package com.zenletor.kit.play.ui.fragment.resource.yunbo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.common.anim.AnimationHelper;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.utils.FileUtils;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;
import com.zenletor.kit.play.ui.holder.LiveSourceViewHolder;
import com.zenletor.kit.play.ui.holder.SelectLiveChannelViewHolder;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.ClickImageView;
import com.zenletor.kit.play.ui.view.StatusView;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.dorlerio.android.dialog.ExpandEditText;
import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.Logger;

/**
 * One fragment acts as the click listener for the play button and the edit bars, as the item
 * listener for the action menu, and as the button callback for the edit and confirm dialogs; each
 * of these routes by view id or by the dialog's tag string.
 */
public class FragmentVideoYunContent extends BaseFragment implements View.OnClickListener, DialogHelper.DialogItemListener, BaseDialog.DialogCallback {

    // 我的直播源列表
    private TBRecyclerView liveSourceList;

    // 当前频道的直播源
    private List<LiveSource> liveSources;
    // 编辑模式下选中的直播源
    private Set<LiveSource> selectedSources;
    /**
     * Row last tapped outside edit mode; the play, edit, move and delete actions all read it when
     * they run, and each new tap replaces it.
     */
    private LiveSource selectedSource;
    /**
     * Renders `liveSources` itself, not a copy, so the list is only changed in place and each
     * change is followed by a notify call.
     */
    private ItemAdapter adapter;
    // 空提示视图
    private StatusView emptyView;
    // 是否是编辑模式
    private boolean editMode = false;
    // 编辑模式时的顶部浮层视图
    private View topFloatView;
    /**
     * Its text alternates between the select-all and unselect-all labels, and `onClick` reads that
     * text to decide which way to go.
     */
    private ClickImageView selectAllButton;
    // 编辑模式时的底部浮层视图
    private View bottomFloatView;
    /**
     * Shows how many sources are selected; tapping it asks to delete them all.
     */
    private ClickImageView bottomButton;
    
    /**
     * Holds a uri typed by hand, which the play button opens directly as an online file.
     */
    private ExpandEditText uriEditText;
    
    /**
     * Set at the end of `initViews`; `showMoveDialog` uses its window position and height to place
     * the channel panel.
     */
    private View rootView;

    /**
     * Uses `adapter` and `emptyView`, so it must run after `initData` has created them; a null
     * list view is skipped.
     */
    private void setupRecyclerView(TRecyclerView recyclerView) {
        if (null != recyclerView) {
            // 性能优化
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            emptyView.attachTo(recyclerView);
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
        }
    }

    /**
     * Refills the existing list instead of assigning a new one, because the adapter keeps the same
     * list reference. A null channel changes nothing; a null result from the store leaves the list
     * empty.
     */
    private void loadChannelSources(LiveChannel channel) {
        if (null != channel) {
            List<LiveSource> liveSourceList = LiveSourceManager.getInstance().getSourcesByChannel(channel.getId());
            liveSources.clear();
            if (null != liveSourceList) {
                liveSources.addAll(liveSourceList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prefills two form fields keyed "name" and "uri"; `onButtonClick` reads those keys from the
     * result map under the tag "edit_single_ls", where button 0 saves. The dialog is 100 px
     * narrower than the screen and cannot be cancelled, so only its buttons close it.
     */
    private void showEditSourceDialog(LiveSource source) {
        List<BaseDialog.FormField> fields = new ArrayList<BaseDialog.FormField>();
        fields.add(new BaseDialog.FormField("name", null, getString(R.string.label_tv_fragment_video_online_add_live_source_name_hint), source.getName(), 1, false));
        fields.add(new BaseDialog.FormField("uri", null, getString(R.string.label_tv_fragment_video_online_add_live_source_uri_hint), source.getUri(), 1, false));
        BaseDialog dialog = DialogFactory.create(getBaseActivity(), 0, 0, getString(R.string.label_tv_fragment_video_online_edit_live_source_dialog_title), fields,
                new String[]{getString(R.string.dialog_btn_info_edit), getString(R.string.dialog_btn_info_cancel)}, this, "edit_single_ls");
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Clamps the position into the range 0..size. For example, with 3 rows, position 10 becomes 3
     * and -2 becomes 0. A list that was empty gets a full refresh instead of a single insert.
     */
    private void insertSource(LiveSource source, int position) {
        if (null != source) {
            int realPosition = Math.max(0, Math.min(position, liveSources.size()));
            boolean isEmpty = liveSources.isEmpty();
            liveSources.add(realPosition, source);
            if (isEmpty) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemInserted(realPosition);
                // Also redraws the row just before the new one, when there is one.
                if (realPosition > 0) {
                    adapter.notifyItemChanged(realPosition - 1);
                }
            }
        }
    }

    /**
     * Uses the same clamping as `insertSource`, inserts the whole batch at that point and notifies
     * one range; a null or empty batch is ignored.
     */
    private void insertSources(List<LiveSource> sources, int position) {
        if (null != sources && sources.size() > 0) {
            int realPosition = Math.max(0, Math.min(position, liveSources.size()));
            boolean isEmpty = liveSources.isEmpty();
            liveSources.addAll(realPosition, sources);
            if (isEmpty) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(realPosition, sources.size());
            }
        }
    }

    /**
     * Writes the status onto each source and mirrors it into `selectedSources`, so the set and the
     * row states stay equal. For example, 5 rows with true give a set of 5 and a bottom label
     * showing 5.
     */
    private void selectAll(boolean selected) {
        // 全选，使用直播源本身的状态来做判断
        int status;
        for (LiveSource source : liveSources) {
            status = selected ? LiveSource.STATUS_SELECTED : LiveSource.STATUS_UNSELECTED;
            source.setStatus(status);
            if (status == LiveSource.STATUS_SELECTED) {
                selectedSources.add(source);
            } else {
                selectedSources.remove(source);
            }
        }
        adapter.notifyDataSetChanged();
        bottomButton.setText(String.format(getString(R.string.label_tv_fragment_video_online_content_edit_bottom), getSelectedCount()));
    }

    /**
     * Finds the row by `indexOf`, so it matches by `LiveSource` equality rather than identity; a
     * source not in the list is a no-op.
     */
    private void removeSource(LiveSource source) {
        if (null != source) {
            int position = liveSources.indexOf(source);
            if (-1 != position) {
                liveSources.remove(position);
                if (liveSources.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Redraws the row equal to the given source, for a source whose fields were changed in place.
     */
    private void refreshSource(LiveSource source) {
        if (null != source) {
            int position = liveSources.indexOf(source);
            if (-1 != position) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Reads "name,uri" lines from a file off the main thread, stores new sources in batches and
     * reports progress through the wait dialog tagged "batch_import". The result is null on
     * failure, an empty list when nothing new was stored, and otherwise the stored sources.
     */
    class ImportLiveSourcesTask extends AsyncTask<Object, String, List<LiveSource>> {

        /**
         * Returns the id of the channel that sources go into, or -1, which makes `doInBackground`
         * skip the file. With no name, the selected channel is used. Otherwise a new channel gets
         * order last+1 and a random id in 0..999999998, redrawn until no existing channel matches.
         * After a successful add, task 65 is sent with the left-menu id and the channel.
         */
        private int createChannel(String channelName) {
            if (TextUtils.isEmpty(channelName)) {
                LiveChannel selected = LiveChannelManager.getInstance().getSelectedChannel();
                return null == selected ? -1 : selected.getId();
            }
            int id;
            Random random = new Random();
            LiveChannel channel = new LiveChannel();
            channel.setName(channelName);
            channel.setOrder(LiveChannelManager.getInstance().getLastOrder() + 1);
            do {
                id = random.nextInt(999999999);
                channel.setId(id);
            } while (LiveChannelManager.getInstance().containsChannel(channel));
            if (LiveChannelManager.getInstance().addChannel(channel)) {
                sendTask("action_message", 65, new Object[]{R.id.id_fragment_main_video_left_menu, channel});
                return id;
            } else {
                id = -1;
            }
            return id;
        }

        private void parseSourceLine(List<LiveSource> liveSources, String line, int channelId) {
            if (TextUtils.isEmpty(line)) return;
            String[] split = line.split("[,，]");
            if (null != split && split.length == 2) {
                if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    LiveSource liveSource = new LiveSource(split[0], split[1]);
                    liveSource.setChannelId(channelId);
                    liveSource.setId(System.currentTimeMillis() + split[1].hashCode() + split[0].hashCode());
                    liveSource.setUpdateTime(System.currentTimeMillis());
                    if (!LiveSourceManager.getInstance().containsSource(liveSource) && !liveSources.contains(liveSource)) {
                        liveSources.add(liveSource);
                        publishProgress(String.format(getString(R.string.dialog_wait_content_batch_import_live_source_analyze), liveSources.size()));
                    }
                }
            }
        }

        /**
         * Param order matches the `executeOnExecutor` call in `dispatchTask`: mode, source type,
         * path or descriptor, new channel name. The name is read only when mode is
         * `IMPORT_LIVE_CHANNEL`.
         */
        @Override
        protected List<LiveSource> doInBackground(Object... params) {
            // params: 导入方式, 来源类型 (0:文件路径; 1:文件描述符), 文件路径或文件描述符, 新分组名称
            final int mode = (int) params[0];
            final int type = (int) params[1];
            int channelId;
            List<LiveSource> liveSources = null;
            BufferedReader br = null;
            File file = null;
            FileDescriptor fileDescriptor = null;
            String charset = null;
            if (type == 0) {
                String path = (String) params[2];
                file = new File(path);
                // The opening progress message is shown only for a readable regular file; charset
                // detection runs either way.
                if (file.exists() && file.isFile() && file.canRead()) {
                    publishProgress(getString(R.string.dialog_wait_content_batch_import_live_source));
                }
                charset = FileUtils.detectCharset(file);
            } else if (1 == type) {
                fileDescriptor = (FileDescriptor) params[2];
                charset = FileUtils.detectCharset(fileDescriptor);
            }
            // The channel is resolved before reading, and -1 skips everything below, so the task
            // returns null and the failure toast shows.
            channelId = createChannel(Constants.RequestCode.IMPORT_LIVE_CHANNEL == mode ? (String) params[3] : null);
            if (channelId != -1) {
                try {
                    Logger.print("charset=" + charset);
                    // With no detected charset, `FileReader` falls back to the platform default
                    // encoding.
                    if (!TextUtils.isEmpty(charset)) {
                        if (null != file) {
                            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
                        } else {
                            br = new BufferedReader(new InputStreamReader(new FileInputStream(fileDescriptor), charset));
                        }
                    } else {
                        if (null != file) {
                            br = new BufferedReader(new FileReader(file));
                        } else {
                            br = new BufferedReader(new FileReader(fileDescriptor));
                        }
                    }
                    List<LiveSource> parsedSources = new LinkedList<LiveSource>();
                    String line;
                    while ((line = br.readLine()) != null) {
                        parseSourceLine(parsedSources, line, channelId);
                    }
                    // Assigned only after the last line is read, so any exception while reading
                    // leaves `liveSources` null and the import counts as failed.
                    liveSources = parsedSources;
                } catch (FileNotFoundException e) {
                    Logger.printException(e);
                } catch (IOException e) {
                    Logger.printException(e);
                } catch (Exception e) {
                    Logger.printException(e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Logger.printException(e);
                        }
                    }
                }
                // Stores the parsed sources 50 at a time and keeps only the batches the store
                // accepts. For example, 120 sources go as 0-50, 50-100 and 100-120, with progress
                // 41, 83 and 100 percent (integer division). If every batch is refused, the result
                // is an empty list.
                if (null != liveSources && liveSources.size() > 0) {
                    publishProgress(String.format(getString(R.string.dialog_wait_content_batch_import_live_source_find), liveSources.size()));
                    int total = liveSources.size();
                    List<LiveSource> result = new LinkedList<LiveSource>();
                    int fromIndex = 0;
                    int toIndex;
                    while (fromIndex < total) {
                        toIndex = Math.min(fromIndex + 50, total);
                        // `subList` is a view of `liveSources`; `result.addAll` copies its
                        // elements before `fromIndex` moves on.
                        List<LiveSource> sources = liveSources.subList(fromIndex, toIndex);
                        if (LiveSourceManager.getInstance().addSources(sources)) {
                            result.addAll(sources);
                        }
                        fromIndex = toIndex;
                        publishProgress(String.format(getString(R.string.dialog_wait_content_batch_import_live_source_import), fromIndex * 100 / total));
                    }
                    liveSources = result;
                }
            }
            return liveSources;
        }

        @Override
        protected void onPreExecute() {
            getBaseActivity().showMessageDialog(getString(R.string.dialog_wait_content_batch_import_live_source_file), false, "batch_import");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            getBaseActivity().showMessageDialog(values[0], true, "batch_import");
        }

        /**
         * Runs on the main thread: null gives the failure toast, empty gives the nothing-imported
         * toast, otherwise the count is toasted. Every source carries the one channel id from
         * `createChannel`, so checking the first decides for all of them.
         */
        @Override
        protected void onPostExecute(List<LiveSource> sources) {
            getBaseActivity().dismissDialog();
            int tipRId;
            if (null == sources) {
                tipRId = R.string.toast_error_fragment_video_online_add_batch_live_source_fail;
            } else if (sources.size() == 0) {
                tipRId = R.string.toast_info_fragment_video_online_add_batch_live_source_empty;
            } else {
                ToastUtil.show(String.format(getString(R.string.toast_info_fragment_video_online_add_batch_live_source_success), sources.size()));
                // Imported sources are appended at the end of the list shown, when they are its
                // channel's (a new channel's sources show when it is chosen).
                if (sources.get(0).getChannelId() == LiveChannelManager.getInstance().getSelectedChannel().getId()) {
                    insertSources(sources, liveSources.size());
                }
                return;
            }
            ToastUtil.show(tipRId);
        }
    }

    /**
     * Takes one Integer: an index of `liveSources` deletes that single row, and a negative value
     * deletes every source in `selectedSources`. `deleted` collects the successes in the
     * background and is read back on the main thread.
     */
    class DeleteLiveSourcesTask extends AsyncTask<Integer, String, Integer> {
        private final List<LiveSource> deleted = new ArrayList<>();


        // -1 表示批量删除选中的直播源
        protected Integer deleteSources(Integer... position) {
            int result = -1;
            if (position[0] >= 0) {
                LiveSource source = liveSources.get(position[0]);
                if (LiveSourceManager.getInstance().deleteSource(source)) {
                    result = position[0];
                    deleted.add(source);
                }
            } else {
                int i = 0;
                int total = selectedSources.size();
                for (LiveSource selectedSource : selectedSources) {
                    if (LiveSourceManager.getInstance().deleteSource(selectedSource)) {
                        deleted.add(selectedSource);
                    }
                    publishProgress(String.format(getString(R.string.dialog_wait_content_delete_info), ++i * 100 / total));
                }
                if (!deleted.isEmpty()) {
                    result = Integer.MAX_VALUE;
                }
            }
            return result;
        }

        /**
         * A negative result shows the failure toast. A single delete removes the row by equality
         * with `deleted.get(0)`.
         */
        protected void showDeleteResult(Integer result) {
            getBaseActivity().dismissDialog();
            int resId;
            if (result < 0) {
                // 删除失败
                resId = R.string.toast_error_fragment_video_online_del_live_source_fail;
            } else {
                resId = R.string.toast_info_fragment_video_online_del_live_source_success;
                if (Integer.MAX_VALUE == result) {
                    // Any one successful deletion counts as batch success, and the deleted sources
                    // are dropped from the list.
                    liveSources.removeAll(deleted);
                    adapter.notifyDataSetChanged();
                    // Leaving edit mode also clears `selectedSources` and resets every row's
                    // status.
                    toggleEditMode();
                } else {
                    removeSource(deleted.get(0));
                }
            }
            ToastUtil.show(resId);
        }

        /**
         * Replaces the wait dialog's text with the percentage built in `deleteSources`.
         */
        protected void showDeleteProgress(String info) {
            getBaseActivity().showMessageDialog(info, false, null);
        }

        @Override
        protected void onPreExecute() {
            getBaseActivity().showMessageDialog(getString(R.string.dialog_wait_content_delete), false, null);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return deleteSources(params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showDeleteProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showDeleteResult(integer);
        }
    }

    /**
     * Entering edit mode marks every row unselected, and leaving marks them normal, so no
     * selection mark survives a mode change.
     */
    private void refreshSourceStatus() {
        for (LiveSource source : liveSources) {
            source.setStatus(editMode ? LiveSource.STATUS_UNSELECTED : LiveSource.STATUS_NORMAL);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag flips first, because `refreshSourceStatus` and the bar visibility both read it.
     * Entering resets the select-all label and shows the current count on the bottom button.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        refreshSourceStatus();
        toggleFloatViews(editMode ? View.VISIBLE : View.GONE, true);
        if (!editMode) {
            selectedSources.clear();
        } else {
            selectAllButton.setText(R.string.label_tv_fragment_video_online_content_edit_top_right_select_all);
            bottomButton.setText(String.format(getString(R.string.label_tv_fragment_video_online_content_edit_bottom), getSelectedCount()));
        }
    }

    /**
     * `initViews` passes false so the bars get their starting visibility without playing a slide
     * animation.
     */
    private void toggleFloatViews(int visibility, boolean needAni) {
        topFloatView.setVisibility(visibility);
        bottomFloatView.setVisibility(visibility);
        if (needAni) {
            if (View.VISIBLE == visibility) {
                AnimationHelper.getInstance().play(topFloatView, R.anim.translate_in_from_top);
                AnimationHelper.getInstance().play(bottomFloatView, R.anim.translate_in_from_bottom);
            } else if (View.GONE == visibility) {
                AnimationHelper.getInstance().play(topFloatView, R.anim.translate_out_from_top);
                AnimationHelper.getInstance().play(bottomFloatView, R.anim.translate_out_from_bottom);
            }
        }
    }

    /**
     * Gives 0 while `selectedSources` is still null, before `initData` has run.
     */
    private int getSelectedCount() {
        return null == selectedSources ? 0 : selectedSources.size();
    }

    /**
     * Both bars are inflated without a parent and added to the activity's decor view, with
     * RelativeLayout rules pinning one to the top and one to the bottom. The top-left button goes
     * through `isChecked`, which leaves edit mode.
     */
    private void initFloatViews() {
        // The bars stay on the activity's root once added, so a new view of this fragment reuses
        // them.
        if (null != topFloatView) {
            return;
        }
        topFloatView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_online_content_top_float, null);
        bottomFloatView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_online_content_bottom_float, null);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        getBaseActivity().addToDecorView(bottomFloatView, bottomParams);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        getBaseActivity().addToDecorView(topFloatView, topParams);
        selectAllButton = findViewOrDefault(selectAllButton, topFloatView, R.id.id_fragment_online_content_top_float_right_civ);
        bottomButton = findViewOrDefault(bottomButton, bottomFloatView, R.id.id_fragment_online_content_bottom_float_center_civ);
        selectAllButton.setText(R.string.label_tv_fragment_video_online_content_edit_top_right_select_all);

        // 操作事件
        topFloatView.findViewById(R.id.id_fragment_online_content_top_float_left_civ).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    /**
     * Opens a panel a third of the screen wide against the right edge, as tall as `rootView` and
     * level with its top (window y minus the status bar height). For example, a 1080 px screen
     * gives width 360 and x 720. It lists every channel except the selected one.
     */
    private void showMoveDialog() {
        View view = LayoutInflater.from(BoboApplication.getInstance()).inflate(R.layout.view_fragment_online_content_right_float, null);
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        int width = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width / 3;
        final Dialog dialog = DialogHelper.showCustomDialog(view, R.style.AnimationStyleDialogPopwindow_fromRight, Gravity.TOP | Gravity.LEFT, DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - width, location[1] - DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).statusBarHeight, width, rootView.getHeight(), false);
        TBRecyclerView recyclerView = (TBRecyclerView) view.findViewById(R.id.id_view_fragment_online_content_right_float_rv);
        List list = new ArrayList();
        List<LiveChannel> channels = LiveChannelManager.getInstance().getChannels();
        LiveChannel selectedChannel = LiveChannelManager.getInstance().getSelectedChannel();
        if (null != channels && channels.size() > 0) {
            for (LiveChannel channel : channels) {
                if (channel.equals(selectedChannel)) continue;
                list.add(channel);
            }
        }
        SparseArray array = new SparseArray();
        array.put(0, SelectLiveChannelViewHolder.class);
        ItemAdapter channelAdapter = new ItemAdapter(getContext(), list, array, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, ListItem i, int position) {
                LiveChannel channel = (LiveChannel) i;
                // The clone takes the new channel and time, so `selectedSource` keeps its old
                // values for the toasts below.
                LiveSource source = FragmentVideoYunContent.this.selectedSource.clone();
                source.setChannelId(channel.getId());
                source.setUpdateTime(System.currentTimeMillis());
                String info;
                // The original leaves the store's memory first: the clone equals it (same uri), so
                // removing it after the update would drop the clone too.
                LiveSourceManager.getInstance().removeSource(FragmentVideoYunContent.this.selectedSource);
                if (LiveSourceManager.getInstance().updateSource(source)) {
                    // 移动成功
                    info = String.format(getString(R.string.toast_info_fragment_video_online_move_single_live_source_success), FragmentVideoYunContent.this.selectedSource.getName(), channel.getName());
                    // On success the row leaves this list, since it now belongs to another
                    // channel.
                    FragmentVideoYunContent.this.removeSource(FragmentVideoYunContent.this.selectedSource);
                } else {
                    info = String.format(getString(R.string.toast_info_fragment_video_online_move_single_live_source_fail), FragmentVideoYunContent.this.selectedSource.getName());
                }
                ToastUtil.show(info);
                dialog.dismiss();
                return false;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem i, int position) {
                return false;
            }
        });
        // 性能优化
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(channelAdapter);
        // The status view's loading state carries the text shown when the list has no other
        // channels.
        StatusView statusView = new StatusView(getContext());
        statusView.setLoadingText("没有更多分组");
        statusView.showLoading();
        statusView.attachTo(recyclerView);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
        dialog.show();
    }

    /**
     * Runs after `initData`. The bars are added only once per fragment, and their visibility
     * follows the current `editMode` without animation.
     */
    @Override
    public void initViews(Bundle savedInstanceState, final View contentView) {
        uriEditText = findViewOrDefault(uriEditText, contentView, R.id.id_fragment_video_online_content_play_uri_et);
        liveSourceList = findViewOrDefault(liveSourceList, contentView, R.id.id_fragment_video_online_content_lv);
    	
    	setupRecyclerView(liveSourceList);

        initFloatViews();
        toggleFloatViews(editMode ? View.VISIBLE : View.GONE, false);
        contentView.findViewById(R.id.id_fragment_video_online_content_play_btn).setOnClickListener(this);
        
        this.rootView = contentView;
    }

    /**
     * Only the "action_message" action is handled here. Code 33 appends args[1] at the end. Code
     * 49 imports with args 1 to 4 as the task's params. Code 81 leaves edit mode before loading
     * channel args[1], so no selection carries over to the new list. Every task is then passed on
     * to `super`.
     */
    @Override
    public void dispatchTask(Task task) {
        if ("action_message".equals(task.getAction())) {
            if (33 == task.getCode()) {
                insertSource((LiveSource) task.getArgs()[1], liveSources.size());
            } else if (49 == task.getCode()) {
                new ImportLiveSourcesTask().executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), task.getArgs()[1], task.getArgs()[2], task.getArgs()[3], task.getArgs()[4]);
            } else if (81 == task.getCode()) {
                if (editMode) {
                    toggleEditMode();
                }
                loadChannelSources((LiveChannel) task.getArgs()[1]);
            }
        }
        super.dispatchTask(task);
    }

    @Override
    protected boolean shouldRegisterWithActivity() {
        return false;
    }

    /**
     * The play branch stands apart from the if/else chain below; its id cannot match those ids.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.id_fragment_video_online_content_play_btn == id) {
            // Playing a typed uri is ignored in edit mode. An empty field gets a toast and an
            // invalid mark, and otherwise the uri is used as both the first and the second `Video`
            // argument.
            if (editMode) return;
            String uri = uriEditText.getText().toString();
            if (TextUtils.isEmpty(uri)) {
                ToastUtil.show(R.string.toast_error_fragment_video_online_play_uri_empty);
                uriEditText.markInvalid();
                return;
            }
            // 当做直播源播放
            VideoPlayActivity.launch(new Video(uri, uri, Video.SOURCE_TYPE_ONLINE_FILE), false);
        }
        if (R.id.id_fragment_online_content_top_float_right_civ == id) {
            String selectAllText = getString(R.string.label_tv_fragment_video_online_content_edit_top_right_select_all);
            String unselectAllText = getString(R.string.label_tv_fragment_video_online_content_edit_top_right_unselect_all);
            // The label is swapped before `selectAll` runs, so the button then offers the opposite
            // action.
            if (selectAllText.equals(selectAllButton.getText())) {
                selectAllButton.setText(unselectAllText);
                selectAll(true);
            } else if (unselectAllText.equals(selectAllButton.getText())) {
                selectAllButton.setText(selectAllText);
                selectAll(false);
            }
        } else if (R.id.id_fragment_online_content_top_float_left_civ == id) {
            isChecked();
        } else if (R.id.id_fragment_online_content_bottom_float_center_civ == id) {
            // With nothing selected, only a warning shows. Otherwise a confirm dialog tagged
            // "delete_batch_live_source" leads to `onButtonClick`.
            if (getSelectedCount() == 0) {
                ToastUtil.show(R.string.toast_warn_fragment_video_online_remove_live_source_set_empty);
                return;
            }
            showListDialog(getString(R.string.dialog_title_tips), String.format(getString(R.string.label_tv_fragment_video_online_delete_live_source_batch_dialog_content), getSelectedCount()),
                    new String[]{getString(R.string.dialog_btn_info_sure), getString(R.string.dialog_btn_info_cancel)}, this, "delete_batch_live_source", true);
        }
    }

    /**
     * In edit mode this call is consumed by leaving edit mode and returns true; otherwise the
     * decision is left to `super`.
     */
    @Override
    public boolean isChecked() {
        if (editMode) {
            toggleEditMode();
            return true;
        }
        return super.isChecked();
    }

    /**
     * Only menus tagged "handle_live_source" are handled; the position indexes the
     * `arr_fragment_online_live_source_click` array opened on a row tap.
     */
    @Override
    public void onClickItem(View v, int position, Object tag) {
        if ("handle_live_source".equals(tag)) {
            if (0 == position) {
                // 播放
                if (null != selectedSource) {
                    // The id is made from the uri, so a stored record for the same uri is found
                    // and its watched time is copied onto the new video.
                    Video video = new Video(selectedSource.getUri(), selectedSource.getName(), Video.SOURCE_TYPE_ONLINE_FILE);
                    video.makeId(false);
                    Video oldVideo = VideoManager.getInstance().findById(video.getId());
                    if (null != oldVideo) {
                        video.setWatchedTime(oldVideo.getWatchedTime());
                    }
                    VideoPlayActivity.launch(video, false);
                }
            } else if (1 == position) {
                // 修改
                if (null != selectedSource) {
                    showEditSourceDialog(selectedSource);
                }
            } else if (2 == position) {
                // 移动
                if (null != selectedSource) {
                    showMoveDialog();
                }
            } else if (3 == position) {
                // 删除
                if (null != selectedSource) {
                    showListDialog(getString(R.string.dialog_title_tips), String.format(getString(R.string.label_tv_fragment_video_online_delete_live_source_single_dialog_content), selectedSource.getName()),
                            new String[]{getString(R.string.dialog_btn_info_sure), getString(R.string.dialog_btn_info_cancel)}, this, "delete_single_live_source", true);
                }
            }
        }
    }

    /**
     * Routes dialog buttons by tag, and button 0 is the confirming one. For "edit_single_ls", an
     * empty name or uri shows a warning and returns before `dismiss`, so the dialog stays open for
     * correction; a failed update does the same.
     */
    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
        if ("edit_single_ls".equals(tag)) {
            if (0 == which) {
                // 保存
                if (null != selectedSource && null != result && result instanceof Map) {
                    @SuppressWarnings("unchecked")
					Map<String, String> values = (Map<String, String>) result;
                    String name = values.get("name");
                    int tipResId;
                    if (TextUtils.isEmpty(name)) {
                        tipResId = R.string.toast_warn_fragment_video_online_add_live_source_name_empty;
                        ToastUtil.show(tipResId);
                        return;
                    }
                    String uri = values.get("uri");
                    if (TextUtils.isEmpty(uri)) {
                        tipResId = R.string.toast_warn_fragment_video_online_add_live_source_uri_empty;
                        ToastUtil.show(tipResId);
                        return;
                    }
                    // The store receives a clone. The listed object is then changed in place, so
                    // the same row entry shows the new name and uri after `refreshSource`.
                    LiveSource sourceClone = selectedSource.clone();
                    sourceClone.setName(name);
                    sourceClone.setUri(uri);
                    sourceClone.setUpdateTime(System.currentTimeMillis());
                    // The store's memory keeps sources by uri, so the old one leaves it first.
                    LiveSourceManager.getInstance().removeSource(selectedSource);
                    if (!LiveSourceManager.getInstance().updateSource(sourceClone)) {
                        tipResId = R.string.toast_error_fragment_video_online_edit_single_live_source_fail;
                        ToastUtil.show(tipResId);
                        return;
                    }
                    // 同步更新视频记录: the record keeps the id of the old uri and takes the new
                    // path and name.
                    Video video = new Video(selectedSource.getUri(), name, Video.SOURCE_TYPE_ONLINE_FILE);
                    video.makeId(false);
                    video.setPath(uri);
                    selectedSource.setName(name);
                    selectedSource.setUri(uri);
                    VideoManager.getInstance().updatePathAndName(video);
                    refreshSource(selectedSource);
                    tipResId = R.string.toast_info_fragment_video_online_edit_single_live_source_success;
                    ToastUtil.show(tipResId);
                }
            }
            dialog.dismiss();
        } else if ("delete_batch_live_source".equals(tag)) {
            if (0 == which) {
                // -1 tells `DeleteLiveSourcesTask` to delete the whole selection.
                new DeleteLiveSourcesTask().executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), -1);
            }
        } else if ("delete_single_live_source".equals(tag)) {
            if (0 == which) {
                // The index is taken now, when the user confirms; a source no longer listed is
                // not deleted (-1 would delete the whole selection).
                int index = liveSources.indexOf(selectedSource);
                if (-1 != index) {
                    new DeleteLiveSourcesTask().executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), index);
                }
            }
        }
    }

    @Override
    protected void initViews() {
     }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_online_content;
    }

    /**
     * Runs before `initViews`. It builds the selection set, an empty view with its progress child
     * hidden, and the list filled from the selected channel. The adapter has one view type, 0,
     * rendered by `LiveSourceViewHolder`.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        selectedSources = new HashSet<LiveSource>();
        emptyView = new StatusView(getContext());
        emptyView.setChildVisibility(R.id.id_dev_progress_view, View.GONE);
        emptyView.setNoDataText(getString(R.string.label_tv_fragment_video_online_live_source_empty));
        emptyView.setImageResource(R.mipmap.ic_launcher);
        emptyView.showEmpty();
        liveSources = new ArrayList<LiveSource>();
        LiveChannel selectedChannel = LiveChannelManager.getInstance().getSelectedChannel();
        if (null != selectedChannel) {
            List<LiveSource> liveSourceList = LiveSourceManager.getInstance().getSourcesByChannel(selectedChannel.getId());
            if (null != liveSourceList) {
                liveSources.addAll(liveSourceList);
            }
        }
        SparseArray array = new SparseArray();
        array.put(0, LiveSourceViewHolder.class);
        adapter = new ItemAdapter(getContext(), liveSources, array, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View v, ListItem i, int position) {
                if (null != i && i instanceof LiveSource) {
                    LiveSource source = (LiveSource) i;
                    if (editMode) {
                        // 是编辑模式
                        int status = source.getStatus();
                        int newStatus = status == LiveSource.STATUS_UNSELECTED ? LiveSource.STATUS_SELECTED : LiveSource.STATUS_UNSELECTED;
                        source.setStatus(newStatus);
                        if (newStatus == LiveSource.STATUS_SELECTED) {
                            selectedSources.add(source);
                        } else {
                            selectedSources.remove(source);
                        }
                        adapter.notifyItemChanged(position);
                        bottomButton.setText(String.format(getString(R.string.label_tv_fragment_video_online_content_edit_bottom), getSelectedCount()));
                    } else {
                        // Outside edit mode the row is remembered first, because the action menu
                        // and every dialog it opens read `selectedSource` later.
                        selectedSource = source;
                        DialogHelper.showSimpleList(getResources().getStringArray(R.array.arr_fragment_online_live_source_click), getString(R.string.dialog_btn_info_cancel),
                                FragmentVideoYunContent.this, "handle_live_source", -1);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View v, ListItem i, int position) {
                // A long press toggles edit mode whichever row is pressed and whatever the current
                // mode.
                toggleEditMode();
                return true;
            }
        });
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }
}
