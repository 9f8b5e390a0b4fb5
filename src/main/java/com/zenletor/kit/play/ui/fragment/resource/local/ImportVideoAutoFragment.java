/*
 * Finds video files on external storage, saves new ones through VideoManager, and lists the stored
 * local videos grouped under folder header rows. On first view, refreshVideos shows the videos
 * already stored and starts a ScanVideoTask only when none exist. A pull-down refresh or
 * getFragmentData type 2 starts a rescan, and closing the scan dialog reaches getFragmentData type
 * 1, which cancels the scan. The LinkedList videos backs the adapter and holds each folder header
 * directly above its video rows, which DeleteVideoTask relies on when it removes a row and perhaps
 * its header. scanState stops a second scan from starting while one runs.
 */
package com.zenletor.kit.play.ui.fragment.resource.local;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.TreeNode;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;
import com.zenletor.kit.play.ui.holder.AutoHeaderViewHolder;
import com.zenletor.kit.play.ui.holder.AutoVideoViewHolder;
import com.zenletor.kit.play.ui.view.StatusView;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.FileChecker;
import org.ixrotor.util.Logger;
import org.ixrotor.kit.ui.pulltorefreshview.PullToRefreshView;

/**
 * Implements DialogItemListener so that the long-press list dialog reports its choice back through
 * onClickItem.
 */
public class ImportVideoAutoFragment extends TImportVideoFragment implements View.OnClickListener, DialogHelper.DialogItemListener
{
    /**
     * Scan lifecycle values held in scanState: IDLE after initData, SCANNING while a ScanVideoTask
     * runs, SCANNED after a scan found rows, and RESET after a scan found none. Only SCANNING
     * blocks startScan.
     */
    private final static int STATE_IDLE = 1;
    private final static int STATE_SCANNING = 2;
    private final static int STATE_SCANNED = 3;
    private final static int STATE_RESET = 4;
    /**
     * Set to the current fragment in initViews and returned by getInstance; it is null until the
     * first initViews has run.
     */
    private static ImportVideoAutoFragment sInstance;

    private TBRecyclerView recyclerView;
    private PullToRefreshView refreshView;
    private ScanVideoTask scanTask;
    private StatusView loadingView;
    /**
     * Rows shown by the adapter: folder header rows and the video rows below them. DeleteVideoTask
     * indexes this list by adapter position.
     */
    private List<TreeNode> videos;
    private ItemAdapter adapter;
    private int scanState;
    /**
     * Adapter position of the last long-pressed row, read when the delete choice comes back
     * through onClickItem; it is -1 until a long press.
     */
    private int clickedPosition = -1;

    public static ImportVideoAutoFragment getInstance()
    {
        return sInstance;
    }

    public static ImportVideoAutoFragment newInstance(Bundle arguments)
    {
        ImportVideoAutoFragment instance = new ImportVideoAutoFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_import_video_auto;
    }

    @Override
    public View createCustomView()
    {
        return null;
    }

    @Override
    protected void initViews()
    {

    }

    /**
     * Needs initData to have run first, because setupRecyclerView attaches the adapter and
     * loadingView created there.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View parent)
    {
        recyclerView = findViewOrDefault(recyclerView, parent, R.id.video_local_video_file_rv);
        refreshView = findViewOrDefault(refreshView, parent, R.id.id_fragment_video_local_auto_import_root_prv);
        setupRecyclerView();
        setupRefresh();
        sInstance = this;
        // Fills the list from stored videos or, when none are stored, starts the first scan.
        refreshVideos();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        loadingView = new StatusView(getContext());
        videos = new LinkedList<>();
        scanState = STATE_IDLE;

        // Key 0 is the folder header view type that scanDirectory sets on folder nodes; key 1 is
        // the video row type.
        SparseArray types = new SparseArray<>();
        types.put(0, AutoHeaderViewHolder.class);
        types.put(1, AutoVideoViewHolder.class);
        adapter = new ItemAdapter(getContext(), videos, types, new ItemViewHolder.ItemClickListener()
        {
            @Override
            public boolean onItemClick(View itemView, ListItem item, int position)
            {
                // A row carries only a video id, so playback starts only when VideoManager still
                // has a Video with that id; otherwise the click does nothing.
                TreeNode node = (TreeNode) item;
                Video video = VideoManager.getInstance().findById(node.getVideoId());
                if (null != video)
                {
                    VideoPlayActivity.launch(video, false);
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(View itemView, ListItem item, int position)
            {
                // The row position is saved because the list dialog's answer arrives later in
                // onClickItem, whose position argument is the chosen entry and not the row.
                clickedPosition = position;
                DialogHelper.showSimpleList(getResources().getStringArray(R.array.arr_fragment_local_live_video_long_click), getString(R.string.dialog_btn_info_cancel), ImportVideoAutoFragment.this, "handle_local_video", -1);
                return true;
            }
        });
        adapter.addData(this);
    }

    @Override
    public void onDataReady(Object data)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Clicks are forwarded to the hosting activity's onClick.
        super.getBaseActivity().onClick(v);
    }

    @Override
    public Object getFragmentData(int type, Object data)
    {
        // Type 1 carries a dialog being closed. If that dialog is the scan progress dialog (tag
        // scan_dialog), the running scan is cancelled, which ends scanDirectory's loop and sends
        // its partial list to onCancelled. Type 2 asks for a fresh scan. Both cases still fall
        // through to the base class.
        if (1 == type)
        {
            if (null != data && data instanceof BaseDialog)
            {
                BaseDialog dialog = (BaseDialog) data;
                if ("scan_dialog".equals(dialog.getTag()))
                {
                    if (null != scanTask)
                    {
                        scanTask.cancel(true);
                    }
                }
            }
        } else if (2 == type)
        {
            startScan();
        }
        return super.getFragmentData(type, data);
    }

    @Override
    public void onClickItem(View v, int position, Object tag)
    {
        if ("handle_local_video".equals(tag))
        {
            // Entry 0 of the long-press list is delete; this method ignores the other entries.
            if (position == 0)
            {
                deleteVideo(clickedPosition);
            }
        }
    }

    private void deleteVideo(int position)
    {
        // The dialog body is inflated here to reach its checkbox, whose state decides whether the
        // file on disk goes along with the stored record.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.dialog_del_local_video_file, null);
        final CheckBox checkBox = (CheckBox) container.findViewById(R.id.id_dialog_del_local_video_file_rb);
        BaseDialog dialog = DialogFactory.create(getBaseActivity(), 0, 0, getString(R.string.dialog_title_warning), container, new String[]{getString(R.string.dialog_btn_info_sure), getString(R.string.dialog_btn_info_cancel)}, new BaseDialog.DialogCallback()
        {
            @Override
            public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which)
            {
                // Button 0 is the confirm button, the first string passed to DialogFactory.create.
                if (which == 0)
                {
                    // second argument: 1 also deletes the file on disk, -1 keeps it
                    new DeleteVideoTask().executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), position, checkBox.isChecked() ? 1 : -1);
                }
            }

            @Override
            public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which)
            {

            }
        }, null);

        DisplayMetricsConfig metricsConfig = DisplayMetricsConfig.getInstance(BoboApplication.getInstance());
        // The width is 100 less than the width DisplayMetricsConfig reports, leaving a margin; the
        // height wraps the content.
        dialog.setSize(metricsConfig.width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * When VideoManager has stored videos, the list contents are replaced in place. An empty
     * result starts a scan instead, and that scan's rows arrive later through showScanResult.
     */
    private void refreshVideos()
    {
        List<TreeNode> nodeList = queryVideos();
        if (nodeList.size() != 0)
        {
            videos.clear();
            videos.addAll(nodeList);
        } else
        {
            startScan();
        }
    }

    /**
     * Groups the stored local videos into folder and video rows with VideoManager.toFolders. The
     * local name videos shadows the field of the same name.
     */
    private List<TreeNode> queryVideos()
    {
        List<Video> videos = VideoManager.getInstance().getLocalVideos();
        return VideoManager.getInstance().toFolders(videos);
    }

    private void startScan()
    {
        // A second request while a scan runs is dropped; SCANNED and RESET both allow a new scan.
        if (STATE_SCANNING == scanState)
        {
            return;
        }
        scanState = STATE_SCANNING;
        scanTask = new ScanVideoTask();
        // The empty String array becomes doInBackground's params, and the scan runs on the
        // executor named main_process.
        scanTask.executeOnExecutor(ExecutorManager.getInstance().getExecutor("main_process"), new String[0]);
    }

    /**
     * Only pull-down is enabled, and showScanResult closes the refresh indicator once a scan ends.
     */
    private void setupRefresh()
    {
        refreshView.setPullRefreshType(PullToRefreshView.TYPE_PULL_DOWN);
        refreshView.bindViews(null, recyclerView);
        refreshView.setScrollInterface(new PullToRefreshView.ScrollInterface()
        {

            @Override
            public void onScroll(PullToRefreshView refreshView, int percent)
            { }

            @Override
            public void onRefresh(PullToRefreshView refreshView, int type)
            {
                // Only a pull-down refresh starts a rescan.
                if (PullToRefreshView.REFRESH_PULL_DOWN == type)
                {
                    startScan();
                }
            }
        });
    }

    private void setupRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Attaching loadingView here lets showScanResult show its empty state over the list.
        loadingView.attachTo(recyclerView);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
    }

    /**
     * Removes one stored video off the UI thread and then updates the list. Its params are the row
     * position and a flag (above 0 also deletes the file). Its result is {first row to remove, or
     * -1 on failure; 2 when the folder header goes too, otherwise 0}.
     */
    class DeleteVideoTask extends AsyncTask<Integer, Integer, Integer[]>
    {
        protected Integer[] deleteInBackground(Integer... params)
        {
            Integer[] results = new Integer[2];
            results[0] = 0;
            results[1] = 0;

            int position = results[0] = params[0];

            // A position outside the list, such as the initial -1 of clickedPosition, fails at
            // once with -1.
            if (position >= videos.size() || position < 0)
            {
                results[0] = -1;
                return results;
            }

            TreeNode node = videos.get(params[0]);
            // Only a flag above 0 deletes the file; deleteVideo passes 1 or -1.
            boolean deleteFile = params[1] > 0;
            Video video = VideoManager.getInstance().findById(node.getVideoId());
            boolean result = VideoManager.getInstance().deleteVideo(video);
            if (result && deleteFile)
            {
                // The node's label is the file path here: scanDirectory builds nodes with the
                // absolute path as label and stores that label as the Video's path.
                FileChecker.deleteFile(node.getLabel());
            }
            // A video whose record stays keeps its row, and its folder its header.
            if (result)
                node.detach();
            // the folder is now empty: remove its header together with the video
            if (!node.getParent().hasChildren())
            {
                // The header sits directly above this row, so removal starts there and covers two
                // rows. For example, a header at 3 and a video at 4 give {3, 2}. Math.max keeps
                // the start at 0 or above.
                results[0] = Math.max(0, position-1);
                results[1] = 2;
            }

            // A failed delete always reports -1, overriding the header case.
            results[0] = result ? results[0] : -1;
            return results;
        }

        protected void afterDelete(Integer[] results)
        {
            getBaseActivity().dismissDialog();
            // A negative start means the delete failed; the list is left as it was and a toast is
            // shown.
            if (results[0] < 0)
            {
                ToastUtil.show("删除失败~");
                return;
            }
            if (results[1] > 0)
            {
                // The video row (one below the header) is removed before the header, because
                // removing the header first would shift the video up one index. For example, with
                // {3, 2}, index 4 goes first and then index 3.
                videos.remove(results[0] + 1);
            }
            videos.remove((int) results[0]);
            // An emptied list is redrawn whole instead of with range notifications.
            if (videos.size() == 0)
            {
                adapter.notifyDataSetChanged();
                return;
            }
            if (results[1] > 0)
            {
                // Rows after the removed ones have new positions, so the remaining tail is marked
                // changed and its holders rebind. For example, with 10 rows left after removing at
                // 3, seven rows from index 3 are marked.
                adapter.notifyItemRangeRemoved(results[0], results[1]);
                adapter.notifyItemRangeChanged(results[0], videos.size() - results[0]);
            } else
            {
                adapter.notifyItemRemoved(results[0]);
                adapter.notifyItemRangeChanged(results[0], videos.size() - results[0]);
            }
        }

        @Override
        protected Integer[] doInBackground(Integer... params)
        {
            return deleteInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer[] results)
        {
            afterDelete(results);
        }

        @Override
        protected void onPreExecute()
        {
            getBaseActivity().showMessageDialog("正在删除...", false, null);
        }
    }

    /**
     * Raw AsyncTask whose background result is the list of header and video nodes found in this
     * scan. Progress and the final result both drive the scan dialog tagged scan_dialog, and both
     * a normal finish and a cancel end in showScanResult.
     */
    class ScanVideoTask extends AsyncTask
    {
        /**
         * Number of folder header rows added during this scan, subtracted from row counts so that
         * messages count only videos.
         */
        private int foundCount;

        ScanVideoTask()
        {
            foundCount = 0;
        }

        /**
         * Walks the tree depth-first with an explicit stack instead of recursion. The walk stops
         * early once the task is cancelled and returns what it has found so far. Each new video
         * becomes a node in the returned list and is also saved to VideoManager.
         */
        private List<TreeNode> scanDirectory(String start, String... exts)
        {
            List<TreeNode> videoList = new ArrayList<>();
            Stack<String> stack = new Stack<>();
            stack.push(start);
            long ts = System.currentTimeMillis();
            while (!stack.isEmpty() && !isCancelled())
            {
                File f = new File(stack.pop());
                // Paths that have vanished or cannot be read are skipped without stopping the
                // walk.
                if (!f.exists() || !f.canRead())
                {
                    continue;
                }

                if (f.isFile())
                {
                    // Files of 1024 bytes or less are skipped, the same 1 KB floor the manual
                    // browser applies.
                    if (f.length() <= 1024)
                    {
                        continue;
                    }
                    String key;
                    try
                    {
                        // The canonical path is the key for the already-stored check; the absolute
                        // path is used only when the canonical one cannot be resolved.
                        key = f.getCanonicalPath();
                    } catch (IOException e)
                    {
                        key = f.getAbsolutePath();
                    }
                    // Files that VideoManager already knows by path are skipped, so a rescan adds
                    // only new files.
                    if (matchesExtension(f.getName(), exts) && !VideoManager.getInstance().containsPath(key))
                    {
                        File parent = f.getParentFile();
                        if (null != parent)
                        {
                            TreeNode parentNode = new TreeNode(parent.getAbsolutePath(), parent.getName(), 0);
                            TreeNode videoNode = new TreeNode(f.getAbsolutePath(), f.getName(), f.length());
                            try
                            {
                                parentNode.setKey(parent.getCanonicalPath());
                                videoNode.setKey(f.getCanonicalPath());
                            }catch (IOException e)
                            {
                                Logger.printException(e);
                            }
                            parentNode.setViewType(0);
                            // indexOf matches with TreeNode.equals, so a folder seen earlier in
                            // this scan is found again. A new folder adds its header, then the
                            // video, and counts one header. For a known folder, the video is
                            // inserted right after the header, so later videos of a folder appear
                            // above earlier ones.
                            int parentIndex = videoList.indexOf(parentNode);
                            if (-1 == parentIndex)
                            {
                                videoList.add(parentNode);
                                videoList.add(videoNode);
                                foundCount++;
                            } else
                            {
                                parentNode = videoList.get(parentIndex);
                                videoList.add(parentIndex+1, videoNode);
                            }
                            parentNode.addChild(videoNode);
                            videoNode.setParent(parentNode);
                            Video video = new Video();
                            video.setPath(videoNode.getLabel());
                            video.setName(videoNode.getDescription());
                            video.setFileLength(videoNode.getLength());
                            video.setCanonicalPath(videoNode.getKey());
                            // The node keeps only the Video's id, which row clicks and
                            // DeleteVideoTask use to look the Video up again.
                            videoNode.setVideoId(video.getId());
                            // saveVideo runs only for a Video that VideoManager does not already
                            // contain.
                            if (!VideoManager.getInstance().containsVideo(video))
                            {
                                VideoManager.getInstance().saveVideo(video);
                            }
                            // Progress is the current row count with headers included, and
                            // showProgress subtracts foundCount. For example, two folders holding
                            // three videos give 5 rows and a shown count of 3.
                            publishProgress(new Integer[]{videoList.size()});
                        }
                    }
                    continue;
                }

                if (f.isDirectory())
                {
                    // listFiles returns null for a directory it cannot list, and that directory is
                    // skipped.
                    File[] subs = f.listFiles();
                    if (null == subs)
                    {
                        continue;
                    }
                    for (File file : subs)
                    {
                        stack.push(file.getAbsolutePath());
                    }
                }
            }
            Logger.print(">>find file time=" + (System.currentTimeMillis() - ts));
            return videoList;
        }

        private void showScanResult(List<TreeNode> result, String msg)
        {
            // A null result counts as zero rows.
            int count = null == result ? 0 : result.size();
            refreshView.setRefreshComplete(PullToRefreshView.REFRESH_COMPLETE);
            if (count > 0)
            {
                scanState = STATE_SCANNED;
                // Reports the video rows of this scan (rows minus headers) and resets foundCount
                // for the next scan.
                ToastUtil.show(msg+"共扫描到"+(result.size()-foundCount)+"个视频");
                foundCount = 0;
                videos.clear();
                // The list shows every stored video, the ones found before and this scan's.
                videos.addAll(queryVideos());
                adapter.notifyDataSetChanged();
            } else
            {
                // An empty scan leaves the list untouched and shows the empty state; RESET still
                // allows a rescan.
                scanState = STATE_RESET;
                ToastUtil.show("没有扫描到任何可用视频~");
                loadingView.setNoDataText("未扫描到任何可用视频，请重新搜索");
                loadingView.showEmpty();
            }
        }

        private boolean matchesExtension(String currentName, String... extensions)
        {
            if (null != extensions)
            {
                // The extension keeps its dot and is compared case-insensitively: clip.MP4 gives
                // .MP4, which matches an entry written .mp4. A name with no dot, or a null
                // extension list, never matches.
                int index = currentName.lastIndexOf(".");
                if (-1 != index)
                {
                    String ext = currentName.substring(index);
                    for (String e : extensions)
                    {
                        if (ext.equalsIgnoreCase(e))
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        protected List<TreeNode> scanExternalStorage(String... exts)
        {
            // The walk starts at the external storage root and uses the configured video
            // extensions.
            return scanDirectory(Environment.getExternalStorageDirectory().getAbsolutePath(), Constants.VideoConfig.videoExtensions);
        }

        protected void showCancelledResult(List<TreeNode> result)
        {
            // A cancelled scan still reports the videos saved so far, with a cancellation prefix
            // on the message.
            showScanResult(result, "自动扫描已取消，");
        }

        protected void showProgress(Integer... values)
        {
            // Replaces the scan dialog's text with the running count of video rows; the dialog
            // stays cancellable under the scan_dialog tag.
            getBaseActivity().showMessageDialog("已扫描到（"+(values[0]-foundCount)+"）个视频，请耐心等待...", true, "scan_dialog");
        }

        protected void showFinalResult(List<TreeNode> result)
        {
            // Dismisses the scan dialog before showing the result.
            getBaseActivity().dismissDialog();
            showScanResult(result, "");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return scanExternalStorage((String[]) params);
        }

        @Override
        protected void onCancelled(Object result)
        {
            // After a cancel, AsyncTask passes doInBackground's return value here, which is the
            // partial list from the stopped walk.
            showCancelledResult((List<TreeNode>) result);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showFinalResult((List<TreeNode>) result);
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog is cancellable and tagged scan_dialog, and that tag is how
            // getFragmentData recognises it when cancelling this task.
            getBaseActivity().showMessageDialog("正在扫描本机视频，请耐心等待...", true, "scan_dialog");
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            showProgress((Integer[]) values);
        }
    }
}
