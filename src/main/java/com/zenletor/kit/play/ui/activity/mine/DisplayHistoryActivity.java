/*
 * Lists watched videos from VideoManager in a RecyclerView and lets the user reopen or remove
 * them. The list is reloaded in onStart, so it reflects playback done in VideoPlayActivity when
 * the user returns. Removal takes three steps: the row's delete button opens a confirm dialog
 * carrying the row position, onDialogResult starts RemoveHistoryTask for button 0, and the task
 * updates the store off the UI thread before dropping the row. Declining the dialog restores the
 * swiped row through swipeHelper.
 */
package com.zenletor.kit.play.ui.activity.mine;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;
import com.zenletor.kit.play.ui.holder.HistoryViewHolder;
import com.zenletor.kit.play.ui.view.StatusView;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.dorlerio.android.dialog.BaseDialog;

public class DisplayHistoryActivity extends TBoboTitleBaseActivity {
    private StatusView statusView;
    private ItemAdapter adapter;
    /**
     * Kept so a cancelled removal can put the swiped row back.
     */
    private ItemTouchHelper swipeHelper;
    private TBRecyclerView recyclerView;
    /**
     * Backing list shared with the adapter by reference. refreshHistory and the removal task
     * change it in place and then notify the adapter.
     */
    private List<Video> historyList;
    private ViewGroup bannerContainer;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_play_history_layout;
    }

    private int pageIndex = 1;

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitleText("播放历史");
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
        recyclerView = optView(recyclerView, R.id.video_play_history_tv);
        bannerContainer = optView(bannerContainer, R.id.id_ads_bannerContainer);
        // Starts in the empty state and is attached to the list at the end of setupRecyclerView.
        statusView = new StatusView(this);
        statusView.setNoDataText("还没有任何播放记录");
        statusView.showEmpty();
        historyList = new ArrayList<>();
        adapter = setupRecyclerView(recyclerView, historyList);
    }

    @Override
    protected ViewGroup getContentContainer() {
        return bannerContainer;
    }

    private ItemAdapter setupRecyclerView(TRecyclerView recyclerView, List<Video> dataList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY);
        recyclerView.addItemDecoration(itemDecoration, 0);
        ItemTouchHelper swipeHelper = new ItemTouchHelper(new SwipeItemCallback());
        swipeHelper.attach(recyclerView);
        this.swipeHelper = swipeHelper;
        // Every row uses view type 0, so all items render with HistoryViewHolder.
        SparseArray typeViewHolders = new SparseArray<>();
        typeViewHolders.put(0, HistoryViewHolder.class);
        ItemAdapter itemAdapter = new ItemAdapter(this, dataList, typeViewHolders, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, ListItem listItem, int dataPosition) {
                int viewId = view.getId();
                Video video = (Video) listItem;
                // Tapping the content area opens the video in VideoPlayActivity.
                if (R.id.id_viewholder_video_play_history_listview_content == viewId) {
                    VideoPlayActivity.launch(video, false);
                } else if (R.id.id_viewholder_video_play_listview_middle_del_btn == viewId) {
                    // indexOf looks up the position at click time rather than using dataPosition.
                    // A result of -1 means the item is no longer in the list, and no dialog is
                    // shown.
                    int pos = historyList.indexOf(video);
                    if (pos != -1) {
                        String content = "你确定要将【" + video.getName() + "】从播放历史列表中移除？";
                        // The position is stored as the dialog extra. onDialogResult reads it
                        // from result when which is 0.
                        BaseDialog dialog = showDialog("温馨提示", content, new String[]{"确定", "取消"}, "dialog_remove_video_play_history");
                        if (null != dialog) {
                            dialog.setExtra(Integer.valueOf(pos));
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem listItem, int dataPosition) {
                return false;
            }
        });
        itemAdapter.addData(getActivityKey());
        recyclerView.setAdapter(itemAdapter);
        statusView.attachTo(recyclerView);
        return itemAdapter;
    }

    public static void start(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(DisplayHistoryActivity.class, finishCurrent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, not only when it is created.
        refreshHistory();
    }

    private void refreshHistory() {
        VideoManager videoManager = VideoManager.getInstance();
        List<Video> videos = videoManager.getWatchedVideos();
        // When the store returns an empty list, the current contents are left as they are and only
        // the adapter is notified.
        if (videos.size() > 0) {
            historyList.clear();
            historyList.addAll(videos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void dispatchTask(Task task) {
        super.dispatchTask(task);
    }

    @Override
    public void onDialogResult(BaseDialog baseDialog, Object tag, Object result, int which) {
        super.onDialogResult(baseDialog, tag, result, which);
        if ("dialog_remove_video_play_history".equals(tag)) {
            // Button 0 removes the item at that position. Any other button puts the swiped item
            // back.
            int position = 0 == which ? (Integer) result : -1;
            if (position >= 0) {
                new RemoveHistoryTask().execute(position);
            } else {
                swipeHelper.resetSwipedItem(true);
            }
        }
    }

    class RemoveHistoryTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            showMessageDialog("正在删除...", false, null);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return removeInBackground(params);
        }

        private Integer removeInBackground(Integer... params) {
            // Reads the row at the position chosen in the dialog and clears its watched time
            // before saving.
            Video video = historyList.get(params[0]);
            video.setWatchedTime(0L);
            boolean result = false;
            // Local files keep their record with the watched time reset, while online videos lose
            // their record. Any other source type leaves result false and reports -1.
            if (Video.SOURCE_TYPE_LOCAL_FILE == video.getSourceType()) {
                result = VideoManager.getInstance().updateWatchTime(video);
            } else if (Video.SOURCE_TYPE_ONLINE_FILE == video.getSourceType()) {
                result = VideoManager.getInstance().deleteVideo(video);
            }
            // On success the position is passed through, so onPostExecute knows which row to drop.
            // -1 signals failure.
            return result ? params[0] : -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onRemoveResult(result);
        }

        private void onRemoveResult(Integer result) {
            // Closes the progress dialog opened in onPreExecute, whatever the outcome.
            dismissDialog();
            int position = result;
            if (position < 0) {
                ToastUtil.show("删除失败~");
            } else {
                historyList.remove(position);
                // Removing the last row refreshes the whole list. Otherwise only that row is
                // animated out; for example, removing index 2 of five rows leaves four.
                if (historyList.size() == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRemoved(position);
                }
            }
        }
    }
}
