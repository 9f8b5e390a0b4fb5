/*
 * Lets the user browse the device file tree from / and play a video file directly, without storing
 * it. openItem appends a folder name plus a slash to currentPath and goUpDirectory steps back.
 * Both then go through updatePath, refreshList and loadDirectory, which refills items from a
 * FileBrowser listing. Away from the root, row 0 is a back row, so click handling, isChecked and
 * scroll offsets all take it into account. When going up, the folder just left becomes focusName,
 * so the list scrolls back to it.
 */
package com.zenletor.kit.play.ui.fragment.resource.local;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.utils.FileUtils;
import com.zenletor.kit.play.domain.device.MediaItem;
import com.zenletor.kit.play.domain.others.FileBrowser;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.holder.FileViewHolder;
import com.zenletor.kit.play.ui.holder.FolderViewHolder;
import com.zenletor.kit.play.ui.view.StatusView;
import com.zenletor.kit.play.ui.view.TBRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.ixrotor.util.Logger;
import org.ixrotor.util.TextFormatter;

public class ImportVideoManualFragment extends BaseFragment
{
    /**
     * Directory being listed. The root is the exact string /, which isAtRoot compares against.
     */
    private String currentPath = null;
    /**
     * Name of the entry to scroll to after the next load; it is set when going up and cleared when
     * entering a folder.
     */
    private String focusName = null;
    private boolean hasVideo;
    private boolean showHidden;
    private FileBrowser fileScanner;
    private StatusView loadingView;
    private TBRecyclerView recyclerView;
    private TextView pathView;
    /**
     * Rows shown by the adapter, refilled in place by loadDirectory.
     */
    private List<MediaItem> items = null;
    private ItemAdapter adapter;
    private LayoutAnimationController layoutAnimation;

    public static ImportVideoManualFragment newInstance(Bundle arguments)
    {
        ImportVideoManualFragment instance = new ImportVideoManualFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_import_video_manual;
    }

    @Override
    public View createCustomView()
    {
        return null;
    }

    @Override
    public boolean isChecked()
    {
        // Below the root, the call is consumed by moving up one directory; only at the root does
        // the base class handle it.
        if (!isAtRoot())
        {
            goUpDirectory();
            return true;
        }
        return super.isChecked();
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View parent)
    {
        pathView = findViewOrDefault(pathView, parent, R.id.import_video_manual_fileman_dir);
        recyclerView = findViewOrDefault(recyclerView, parent, R.id.import_video_manual_filemanRV);
        setupRecyclerView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        loadingView = new StatusView(getContext());
        loadingView.setLoadingText("正在获取本机目录结构...");
        items = new ArrayList<>();
        SparseArray types = new SparseArray<>();
        types.put(0, FolderViewHolder.class);
        types.put(1, FileViewHolder.class);
        adapter = new ItemAdapter(getContext(), items, types, new ItemViewHolder.ItemClickListener()
        {
            @Override
            public boolean onItemClick(View itemView, ListItem item, int position)
            {
                // Away from the root, row 0 is the back row added by addBackItem.
                if (position == 0 && !isAtRoot())
                {
                    goUpDirectory();
                } else
                {
                    openItem(position);
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View itemView, ListItem item, int position)
            {
                return false;
            }
        });
        adapter.addData(this);
        showHidden = false;
        // Browsing starts at the file system root, and onDataReady triggers the first load.
        currentPath = "/";
        setupAnimation();
    }

    @Override
    protected void onDataReady(Object data)
    {
        updatePath();
    }

    private boolean isAtRoot()
    {
        return currentPath.equals("/");
    }

    private void openItem(int position)
    {
        // Positions outside the list are ignored.
        if (position < 0 || position >= items.size())
        {
            return;
        }
        MediaItem item = items.get(position);
        // Type 1 is a listed video. It plays from a new Video built from the row, with no
        // VideoManager lookup or save.
        if (1 == item.type)
        {
            Video video = new Video();
            video.setPath(item.path);
            video.setName(item.name);
            video.setCanonicalPath(item.canonicalPath);
            VideoPlayActivity.launch(video, false);
            return;
        }

        // Entering a folder appends its name and a slash; for example, /sdcard/ plus Movies gives
        // /sdcard/Movies/. Focus is cleared, so no row is sought.
        String canonicalPath = currentPath + item.name;
        focusName = null;
        currentPath = canonicalPath + "/";
        // Normal order animates rows top-down when going deeper; goUpDirectory uses reverse order
        // instead.
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        updatePath();
    }

    private void updatePath()
    {
        if (currentPath == null)
        {
            currentPath = "/";
        }
        // The path label is underlined through HTML.
        pathView.setText(Html.fromHtml("<u>" + currentPath + "</u>"));
        refreshList(currentPath, focusName);
    }

    private void refreshList(String path, String focusName)
    {
        int idx = loadDirectory(path, focusName);
        adapter.notifyDataSetChanged();
        // Scrolls two rows above the focused entry so that it does not land at the very top; for
        // example, index 5 scrolls to 3. Indexes below 2 are used unchanged.
        if (idx >= 2)
        {
            idx -= 2;
        }
        Logger.print(">>position=" + idx);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        lm.scrollToPositionWithOffset(idx, 0);
        recyclerView.setLayoutAnimation(layoutAnimation);
    }

    private int loadDirectory(String directory, String focusName)
    {
        // One FileBrowser is created on the first load and reused for every later directory.
        if (this.fileScanner == null)
        {
            this.fileScanner = new FileBrowser(directory, true);
        } else
        {
            this.fileScanner.changeDirectory(directory);
        }
        if (this.items == null)
        {
            this.items = new ArrayList();
        }
        Vector<File> files = this.fileScanner.files;
        int index = -1;
        // With no file list, a non-root directory still gets the back row and reports index 0,
        // while the root reports -1.
        if (files == null)
        {
            this.items.clear();
            if (!isAtRoot())
            {
                addBackItem();
                return 0;
            }
            return index;
        }

        List<MediaItem> itemList = new LinkedList<>();
        int fileCount = 0;
        this.fileScanner.sort(0, 2, true);
        files = this.fileScanner.files;
        this.hasVideo = false;
        for (int i = 0; i < files.size(); i++)
        {
            File file = files.get(i);
            MediaItem item = new MediaItem();
            if (file.isDirectory())
            {
                item.type = 0;
                item.iconRes = R.drawable.ic_explore_folder;
                // Folder rows show how many entries listFiles returns, or 0 when it returns null.
                File[] subItems = file.listFiles();
                int count = subItems == null ? 0 : subItems.length;
                item.childCount = count;
            } else if (file.isFile())
            {
                // only video files larger than 1 KB are listed
                if (!TextFormatter.hasExtension(file.getName(), Constants.VideoConfig.videoExtensions)
                        || file.length() <= 1024)
                {
                    continue;
                }
                this.hasVideo = true;
                item.type = 1;
                item.iconRes = R.drawable.bg_bobo_video_def;
                item.length = file.length();
            }
            item.setViewType(item.type);
            item.path = file.getAbsolutePath();
            item.name = file.getName();
            try
            {
                item.canonicalPath = file.getCanonicalPath();
            } catch (IOException e)
            {
                Logger.printException(e);
            }
            // The focus index counts only listed rows, because skipped files never increment
            // fileCount; the first case-insensitive name match wins.
            if (null != focusName && -1 == index)
            {
                if (focusName.equalsIgnoreCase(file.getName()))
                {
                    index = fileCount;
                }
            }

            itemList.add(item);
            fileCount++;
        }
        // The list object handed to ItemAdapter in initData is cleared and refilled rather than
        // replaced.
        this.items.clear();
        this.items.addAll(itemList);
        itemList.clear();

        if (!isAtRoot())
        {
            addBackItem();
            // The back row at 0 shifts every row down one, so the focus index moves with it. For
            // example, a focused folder third in the listing gives 2, then 3. A missing focus of
            // -1 becomes 0, the back row.
            index++;
        }
        return index;
    }

    /**
     * add item to go back to the parent directory.
     */
    private void addBackItem()
    {
        // The back row gets no path, and clicks on it are caught by position before openItem is
        // reached.
        MediaItem item = new MediaItem();
        item.iconRes = R.drawable.ic_explore_backward;
        item.name = "返回上一级";
        items.add(0, item);
    }

    private void goUpDirectory()
    {
        // Going by how it is used, parsePath splits the path into the parent directory and the
        // name just left. That name becomes focusName, so refreshList scrolls back to it. A null
        // result leaves the path unchanged.
        String[] data = FileUtils.parsePath(currentPath);
        if (data != null)
        {
            currentPath = data[0];
            focusName = data[1];
            layoutAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
            updatePath();
        }
    }

    private void setupRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadingView.attachTo(recyclerView);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
    }

    private void setupAnimation()
    {
        // Each row fades in and slides down from one own height above over 100 ms. The 0.5 delay
        // starts each row half an animation (50 ms) after the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(100);
        set.addAnimation(anim);
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(100);
        set.addAnimation(anim);
        layoutAnimation = new LayoutAnimationController(set, 0.5f);
    }
}
