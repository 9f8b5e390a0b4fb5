/*
 * Searches videos by name and lists the matches as tree nodes in a recycler view. search asks
 * VideoManager for matching videos, converts them with toFolders, and refills the results list
 * that the adapter shares, showing a status message on the list when nothing matches. A search
 * starts from the search button or the keyboard's search or Enter key; a keyword passed in the
 * intent only fills the input. Tapping a result looks the video up by its id and opens
 * VideoPlayActivity.
 */
package com.zenletor.kit.play.ui.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.domain.device.TreeNode;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.ui.activity.common.TBoboBaseActivity;
import com.zenletor.kit.play.ui.holder.AutoHeaderViewHolder;
import com.zenletor.kit.play.ui.holder.AutoVideoViewHolder;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.dorlerio.android.dialog.ExpandEditText;

/**
 * <p>
 * 根据名称搜索视频页面 <br>
 */
public class VideoSearchActivity extends TBoboBaseActivity implements
        TextView.OnEditorActionListener {
    private ExpandEditText      searchInput;
    private TBRecyclerView      resultList;
    private ItemAdapter         adapter;
    /**
     * The same list instance is given to ItemAdapter; search changes it in place and then
     * notifies, so the field must not be reassigned after setupList.
     */
    private List<ListItem>      results;
    /**
     * Status view attached to the result list; it first prompts for a keyword, then reports no
     * matches.
     */
    private StatusView          searchPanel;
    private ViewGroup           adContainer;

    /**
     * A null or empty word is ignored; otherwise the cursor moves to the end of the filled text.
     */
    private void fillSearchText(String fillWord) {
        if (TextUtils.isEmpty(fillWord)) return;
        searchInput.setText(fillWord);
        searchInput.setSelection(fillWord.length());
    }

    /**
     * The keyword goes to searchByName as typed, even when empty. When nothing matches, the list
     * is emptied and the no-match text replaces the initial prompt.
     */
    private void search(String keyword, boolean isKeywordClick) {
        List<Video> searchResults = VideoManager.getInstance().searchByName(keyword);
        List<TreeNode> nodes = VideoManager.toFolders(searchResults);
        if (nodes.size() > 0) {
            results.clear();
            results.addAll(nodes);
        } else {
            results.clear();
            searchPanel.setNoDataText("未找到相关视频，请重新输入");
            searchPanel.showEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    public static void launch(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(VideoSearchActivity.class, finishCurrent);
    }

    @Override
    public void initData(Bundle savedState) {
        super.initData(savedState);
        // leftImageView and rightImageView are inherited fields, bound here to the back and search
        // buttons.
        this.leftImageView = optView(leftImageView, R.id.id_video_search_back_btn);
        this.rightImageView = optView(rightImageView, R.id.id_video_search_btn);
        this.searchInput = optView(searchInput, R.id.id_video_search_search_et);
        this.adContainer = optView(adContainer, R.id.id_ads_bannerContainer);
        this.resultList = optView(resultList, R.id.id_video_search_lv);
        this.searchPanel = new StatusView(this);
        searchPanel.setNoDataText("输入要搜索的视频名称或关键字");
        searchPanel.showEmpty();
        this.results = new ArrayList<>();
        this.leftImageView.setOnClickListener(this);
        // bindSearchAction, called next, sets another editor listener in place of this one, and
        // that later listener handles editor actions.
        this.searchInput.setOnEditorActionListener(this);
        this.rightImageView.setOnClickListener(this);
        bindSearchAction();
        setupList();
        // An intent keyword only fills the input; no search runs until the user starts one.
        String searchKey = getIntent().getStringExtra(Constants.IntentKeys.dataKey);
        if (!TextUtils.isEmpty(searchKey)) {
            fillSearchText(searchKey);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_search_layout;
    }

    @Override
    public View createLayoutView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. Search runs on the current text and then hides the keyboard.
        if (this.leftImageView == view) {
            finish();
        } else if (this.rightImageView == view) {
            CharSequence key = this.searchInput.getText();
            //开始搜索
            search(key.toString(), true);
            toggleSoftInput(this.searchInput, false);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return false;
    }

    private void bindSearchAction() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Starts a search on the keyboard's search action or on any key event with the
                // Enter key code; other actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //开始搜索
                    search(searchInput.getText().toString(), true);
                    toggleSoftInput(searchInput, false);
                    return true;
                }
                return false;
            }
        });
    }

    private void setupList() {
        // Vertical list with light gray dividers between rows.
        resultList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
        // View type 0 uses the header holder and type 1 the video holder.
        SparseArray viewHolderMap = new SparseArray<>();
        viewHolderMap.put(0, AutoHeaderViewHolder.class);
        viewHolderMap.put(1, AutoVideoViewHolder.class);
        adapter = new ItemAdapter(this, results,
            viewHolderMap, new ItemViewHolder.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, ListItem item, int position) {
                // Every item is cast to TreeNode, and its video id is used for the video lookup.
                TreeNode node = (TreeNode) item;
                // A node whose video id finds no video does nothing; the click is consumed either
                // way.
                Video video = VideoManager.getInstance().findById(node.getVideoId());
                if (null != video) {
                    VideoPlayActivity.launch(video, false);
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem item, int position) {
                return false;
            }
        });
        adapter.bindContext(this);
        resultList.setAdapter(adapter);
        // The status view is attached after the adapter is set on the list.
        searchPanel.attachTo(resultList);
    }

    @Override
    protected ViewGroup getContentContainer() {
        // The banner container is given as the content container.
        return adContainer;
    }
}
