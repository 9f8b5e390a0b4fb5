/*
 * Lists the stored live channels in a vertical RecyclerView and lets the user select, rename,
 * delete, export and drag-reorder them. initData copies the channels from LiveChannelManager into
 * a local list that backs the ItemAdapter. A row tap changes the selection and announces it with
 * sendTask code 81. A tap on a row's edit view stores the row in pendingChannel and opens an
 * options menu: onClickItem turns the choice into the edit or delete dialog, which onButtonClick
 * answers, or into an ExportTask that writes that channel's sources to a text file off the UI
 * thread. Deletions, renames and moves reach the local list only after the store reports success,
 * and a channel arriving as task code 65 is appended.
 */
package com.zenletor.kit.play.ui.fragment.resource.yunbo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ItemTouchHelper;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.melsabex.assistant.dadapter.recyclerview.SwipeItemCallback;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.holder.LiveChannelViewHolder;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;
import com.zenletor.kit.play.util.ToastUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.Logger;

/**
 * Implements the click, list-menu and dialog callbacks at once, so one instance handles every menu
 * and dialog it opens, told apart by the tag string passed when each is created.
 */
public class FragmentVideoYunLeft extends BaseFragment implements View.OnClickListener, DialogHelper.DialogItemListener, BaseDialog.DialogCallback {

    private TBRecyclerView recyclerView;
    /**
     * The same list object is handed to the ItemAdapter, so every add, remove or swap here must be
     * followed by a matching notify call on the adapter.
     */
    private List<LiveChannel> channels;
    private ItemAdapter adapter;
    /**
     * Compared by reference with row items, so it must be the very object held in channels for the
     * highlight logic to match.
     */
    private LiveChannel selectedChannel;
    /**
     * The target of the options menu, set when a row's edit view is tapped. The edit and delete
     * dialogs and ExportTask read it later, when they run, not when they are opened.
     */
    private LiveChannel pendingChannel;

    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
        if ("edit_lc".equals(tag)) {
            if (which == 0) {
                if (result != null && result instanceof Map) {
                    String channelName = (String) ((Map) result).get("name");
                    if (TextUtils.isEmpty(channelName)) {
                        ToastUtil.show(R.string.toast_warn_fragment_video_online_add_live_channel_name_empty);
                        return;
                    }

                    // A clone is renamed and sent to the store first; the listed channel gets the
                    // new name only after updateChannel succeeds, so a failed update leaves the
                    // row unchanged.
                    LiveChannel channel = pendingChannel.clone();
                    channel.setName(channelName);
                    if (!LiveChannelManager.getInstance().updateChannel(channel)) {
                        ToastUtil.show(R.string.toast_error_fragment_video_online_add_live_channel_fail);
                        return;
                    } else {
                        pendingChannel.setName(channelName);
                        refreshChannel(channel);
                        ToastUtil.show(R.string.toast_info_fragment_video_online_edit_single_live_channel_success);
                    }
                }
            }
            // This is reached after a successful rename, after a non-zero button, or when
            // result is not a Map. The two early returns above keep the dialog showing.
            dialog.dismiss();
        } else if ("delete_lc".equals(tag)) {
            // No dismiss is needed here because showDeleteDialog turns auto-dismiss on.
            if (which == 0) {
                // The store removes the channel first; the local list and the rows follow only if
                // that succeeds.
                if (LiveChannelManager.getInstance().removeChannel(pendingChannel)) {
                    removeChannel(pendingChannel);
                    if (pendingChannel == selectedChannel) {//判断是否删除的选中的频道
                        // After deleting the selected channel, the store's current selection
                        // becomes the new one and is redrawn and announced with code 81, as a row
                        // tap would.
                        selectedChannel = LiveChannelManager.getInstance().getSelectedChannel();
                        refreshChannel(selectedChannel);
                        sendTask("action_message", 81, new Object[]{R.id.id_fragment_main_video_page_content, selectedChannel});
                    }
                    ToastUtil.show(R.string.toast_info_fragment_video_online_del_live_channel_success);
                } else {
                    ToastUtil.show(R.string.toast_error_fragment_video_online_del_live_channel_fail);
                }
            }
        }
    }

    @Override
    public void onClickItem(View v, int position, Object tag) {
        if ("handle_live_channel".equals(tag)) {
            // The position is the index picked from the handle_live_channel menu. Every branch acts
            // on pendingChannel, which is set when the edit view of a row is tapped.
            if (position == 0) {
                showEditDialog(pendingChannel);
            } else if (1 == position) {
                if (null != pendingChannel) {
                    // Deleting the only remaining channel is refused, so this menu can never empty
                    // the list.
                    int size = channels.size();
                    if (size == 1) {
                        ToastUtil.show(R.string.toast_error_fragment_video_online_del_live_channel_invalid);
                        return;
                    }
                    showDeleteDialog();
                }
            } else if (2 == position) {
                File dir = new File(Constants.PathConfig.exportDir);
                // The result of mkdirs is ignored; the file is named after the channel, so two
                // channels with the same name share one export file.
                dir.mkdirs();
                File file = new File(Constants.PathConfig.exportDir, pendingChannel.getName() + ".txt");
                // Building the task shows its progress dialog at once on the calling thread; only
                // doInBackground runs on the named executor.
                new ExportTask().executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), file);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.id_fragment_video_online_left_group_add == id) {
            // Code 97 goes out with an empty argument array.
            sendTask("action_message", 97, new Object[0]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_online_left;
    }

    @Override
    protected boolean shouldRegisterWithActivity() {
        return false;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // A separate list is filled from the store, so later store changes show here only through
        // the calls in this class.
        channels = new ArrayList<>();
        List<LiveChannel> storedChannels = LiveChannelManager.getInstance().getChannels();
        if (null != storedChannels && storedChannels.size() > 0) {
            channels.addAll(storedChannels);
        }
        selectedChannel = LiveChannelManager.getInstance().getSelectedChannel();

        SparseArray<Class<? extends ItemViewHolder>> mapping = new SparseArray<>();
        // Every row uses view type 0 and the LiveChannelViewHolder layout.
        mapping.put(0, LiveChannelViewHolder.class);
        adapter = new ItemAdapter(getContext(), channels, mapping, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View v, ListItem item, int position) {
                // The holder routes clicks from its child views here, and the view id tells which
                // part of the row was tapped.
                int id = v.getId();
                //存在二级监听事件
                if (R.id.id_viewholder_live_channel_root_layout == id) {
                    // Tapping the row that is already selected does nothing, so no repeated code
                    // 81 is sent.
                    if (selectedChannel != item) {
                        if (null != selectedChannel) {
                            selectedChannel.setSelected(false);
                            // The previously selected row is unflagged and redrawn, so only one
                            // row appears highlighted.
                            adapter.notifyItemChanged(channels.indexOf(selectedChannel));
                        }
                        item.setSelected(true);
                        v.setSelected(true);
                        selectedChannel = (LiveChannel) item;
                        sendTask("action_message", 81, new Object[]{R.id.id_fragment_main_video_page_content, selectedChannel});
                    }
                } else if (R.id.id_viewholder_live_channel_edit_cv == id) {
                    pendingChannel = (LiveChannel) item;
                    String[] options = getResources().getStringArray(R.array.arr_fragment_online_live_channel_long_click);
                    DialogHelper.showSimpleList(options, getString(R.string.dialog_btn_info_cancel),
                            FragmentVideoYunLeft.this, "handle_live_channel", -1);
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View v, ListItem listItem, int i) {
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

        recyclerView = findViewOrDefault(recyclerView, contentView, R.id.id_fragment_video_online_left_lv);
        // This attaches the adapter built in initData, so initData must have run before this
        // point.
        setupRecyclerView(recyclerView);
        contentView.findViewById(R.id.id_fragment_video_online_left_group_add).setOnClickListener(this);
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void dispatchTask(Task task) {
        if ("action_message".equals(task.getAction()) && 65 == task.getCode()) {
            // The new channel is taken from args[1] and appended after the last row.
            insertChannel((LiveChannel) task.getArgs()[1], channels.size());
        }
        // The task still reaches the base class after any local handling.
        super.dispatchTask(task);
    }

    //-----------------------------------------------------------------------------------
    private void setupRecyclerView(TRecyclerView recyclerView) {
        if (null != recyclerView) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeItemCallback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return makeMovementFlags(3, 3);
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // The two channels swap order values before the store is asked. Example: A at
                    // position 2 with order 5 is dragged over B at position 3 with order 7. A gets
                    // 7 and B gets 5, then the list swap puts B(5) at 2 and A(7) at 3, so orders
                    // still rise with position.
                    int fromOrder = channels.get(fromPosition).getOrder();
                    channels.get(fromPosition).setOrder(channels.get(toPosition).getOrder());
                    channels.get(toPosition).setOrder(fromOrder);
                    if (LiveChannelManager.getInstance().swapChannels(channels.get(fromPosition), channels.get(toPosition))) {
                        Collections.swap(channels, fromPosition, toPosition);
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }
                    // The store refused: both orders go back.
                    channels.get(toPosition).setOrder(channels.get(fromPosition).getOrder());
                    channels.get(fromPosition).setOrder(fromOrder);
                    return false;
                }
            });
            // Attaching enables long-press dragging on this list.
            itemTouchHelper.attach(recyclerView);
        }
    }

    private void refreshChannel(LiveChannel channel) {
        if (null != channel) {
            // A channel that is null or not found by indexOf changes nothing.
            int idx = channels.indexOf(channel);
            if (-1 != idx) {
                adapter.notifyItemChanged(idx);
            }
        }
    }

    private void insertChannel(LiveChannel channel, int index) {
        if (null != channel) {
            // The index is clamped to the valid insert range. With 3 items, 10 becomes 3 (append)
            // and -2 becomes 0.
            index = Math.max(0, Math.min(index, channels.size()));
            channels.add(index, channel);
            adapter.notifyItemInserted(index);
            // The row before the new one, when there is one, is redrawn as well as the inserted
            // row.
            if (index > 0) {
                adapter.notifyItemChanged(index - 1);
            }
        }
    }

    private void removeChannel(LiveChannel channel) {
        if (null != channel) {
            int idx = channels.indexOf(channel);
            if (-1 != idx) {
                channels.remove(idx);
                // When the last row goes, the whole adapter is refreshed instead of one removal
                // being animated.
                if (channels.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRemoved(idx);
                }
            }
        }
    }

    private void showEditDialog(LiveChannel channel) {
        List<BaseDialog.FormField> formFields = new ArrayList<>();
        // The one form field is keyed "name", which onButtonClick reads back from the result map,
        // and it starts with the current name.
        formFields.add(new BaseDialog.FormField("name",
                null, getString(R.string.label_tv_fragment_video_online_add_live_channel_name_hint),
                channel.getName(), InputType.TYPE_CLASS_TEXT, false));
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),
                0, 0,
                getString(R.string.label_tv_fragment_video_online_edit_live_channel_dialog_title),
                formFields,
                new String[]{getString(R.string.dialog_btn_info_edit), getString(R.string.dialog_btn_info_cancel)},
                this, "edit_lc");
        // The dialog is the screen width less 100 pixels wide, with height fitted to its content.
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This dialog stays open until onButtonClick dismisses it, so an empty name or a failed
        // update can be corrected in place.
        dialog.setAutoDismiss(false);
        dialog.show();
    }

    private void showDeleteDialog() {
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),
                0, 0,
                getString(R.string.label_tv_fragment_video_online_delete_live_channel_dialog_title),
                getString(R.string.label_tv_fragment_video_online_delete_live_channel_dialog_content),
                new String[]{getString(R.string.dialog_btn_info_sure), getString(R.string.dialog_btn_info_cancel)},
                this, "delete_lc");
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Auto-dismiss closes this dialog on either button, which is why the delete branch of
        // onButtonClick never dismisses it.
        dialog.setAutoDismiss(true);
        dialog.show();
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }

    /**
     * Takes the destination file, reports integer percentages and returns a code: 1 when the run
     * ends without error, -1 with no pending channel, -2 when the file cannot be opened, -3 on
     * another write error. Cancelling the progress dialog cancels the task.
     */
    class ExportTask extends AsyncTask<File, Integer, Integer> implements DialogInterface.OnCancelListener {

        BaseDialog progressDialog;

        ExportTask() {
            // The dialog is created in the constructor, so the task has to be constructed on the
            // UI thread.
            progressDialog = showMessageDialog("正在导出视频直播源文件...", false, true, "export_dialog");
            progressDialog.setOnCancelListener(this);
        }

        @Override
        protected Integer doInBackground(File... files) {
            // pendingChannel is read when the background work starts, not when the menu item was
            // chosen.
            if (null == pendingChannel) {
                return -1;
            }
            File destFile = files[0];
            BufferedWriter bufferedWriter = null;
            List<LiveSource> sources = LiveSourceManager.getInstance().getSourcesByChannel(pendingChannel.getId());
            int errorCode = 1;
            // With no sources nothing is written and the code stays 1.
            if (null != sources && sources.size() > 0) {
                try {
                    // The writer appends, so an existing file of the same name is extended rather
                    // than replaced.
                    bufferedWriter = new BufferedWriter(new FileWriter(destFile, true));
                    int total = sources.size();
                    int count = 0;
                    for (LiveSource source : sources) {
                        // Each source becomes one line of the form name,uri.
                        bufferedWriter.write(source.getName());
                        bufferedWriter.write(",");
                        bufferedWriter.write(source.getUri());
                        bufferedWriter.newLine();
                        count++;
                        // Integer division gives whole percentages; 3 sources report 33, 66 and
                        // 100.
                        publishProgress(count * 100 / total);
                        // Cancellation is checked after each full line, so the loop never stops
                        // partway through a line.
                        if (isCancelled()) {
                            break;
                        }
                    }
                    bufferedWriter.flush();
                } catch (FileNotFoundException e) {
                    errorCode = -2;
                    Logger.printException(e);
                } catch (IOException e) {
                    errorCode = -3;
                    Logger.printException(e);
                } finally {
                    if (null != bufferedWriter) {
                        try {
                            bufferedWriter.close();
                        } catch (IOException e) {
                            Logger.printException(e);
                        }
                    }
                }
            }
            if (isCancelled()) {
                // A cancelled export deletes the whole file, including any content it held before
                // this run.
                destFile.delete();
            }
            return errorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setMessage("正在导出视频直播源文件...已完成【" + values[0] + "%】");
            // The first progress update shows the dialog again if it is not already on screen.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (1 == integer) {
                // The message uses pendingChannel as it is when the task ends. Any code other than
                // 1 gets the generic failure toast.
                ToastUtil.showLong("成功导出到【" + Constants.PathConfig.exportDir + pendingChannel.getName() + ".txt】~");
            } else {
                ToastUtil.show("导出失败！");
            }
            progressDialog.dismiss();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) may interrupt the worker thread; once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, so no result toast appears.
            cancel(true);
        }
    }
}
