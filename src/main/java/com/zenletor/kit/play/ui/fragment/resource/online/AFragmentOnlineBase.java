/*
 * Pages through online videos of one category, given by getCategoryId, and shows them in a
 * six-span grid that loads more on scroll and reloads on pull-down. Each request goes out through
 * onDataReady with the current category, page number and page size. dispatchTask takes the
 * matching result, updates the paging state, and passes the videos to appendItems. The list always
 * ends with one footer cell, loadingCell. Its load type, LOADING, LOADED or LOAD_FAIL, keeps two
 * scroll-triggered requests from overlapping and lets a tap on a failed footer retry the page that
 * failed.
 */
package com.zenletor.kit.play.ui.fragment.resource.online;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.BannerItem;
import com.zenletor.kit.play.domain.device.NativeAdItem;
import com.zenletor.kit.play.domain.device.PosterItem;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.ui.holder.ContainerViewHolder;
import com.zenletor.kit.play.ui.holder.FooterLoadMoreViewHolder;
import com.zenletor.kit.play.ui.holder.LandscapeVideoViewHolder;
import com.zenletor.kit.play.ui.holder.PortraitVideoViewHolder;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.melsabex.assistant.dadapter.core.EmptyViewHelper;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.ixrotor.kit.ui.pulltorefreshview.PullToRefreshView;

public abstract class AFragmentOnlineBase extends BaseFragment {

    private TRecyclerView recyclerView;
    private PullToRefreshView refreshView;

    private List<ListItem> items;
    private EmptyViewHelper loadMoreHelper;
    /**
     * Footer kept as the last entry of items; a list whose size is 1 therefore has no content.
     */
    private FooterItem loadingCell;
    private NativeAdItem bannerCell;

    private ItemAdapter adapter;
    /**
     * Starting values only: each successful result overwrites both pageSize and pageNo.
     */
    private int pageSize = 24;
    private int pageNo = 1;
    private boolean hasMore = true;

    /**
     * With appendMode false, the list is reset to just the footer before inserting. In either
     * mode, new cells go in just before the footer. An empty or null page changes nothing; it can
     * only lead to the empty view.
     */
    private void appendItems(List<MediaItem> products, boolean appendMode) {
        if (items == null) return;
        if (products != null && products.size() > 0) {
            // 非追加模式
            if (!appendMode) {
                items.clear();
                items.add(loadingCell);
            }
            int startIndex = items.size();
            // 预留 FooterItem 位置
            if (loadingCell != null) {
                // Points at the footer's slot, so the inserts push the footer down; for example,
                // [a, b, footer] gives startIndex 2.
                startIndex = Math.max(0, startIndex - 1);
            }
            int expectedIndex = startIndex;
            // 电影和电视剧
            if (MediaItem.CATEGORY_ID_MOVIE == getCategoryId()
                    || MediaItem.CATEGORY_ID_TVPLAY == getCategoryId()) {
                for (int i = 0; i < products.size(); i++, expectedIndex++) {
                    BannerItem bannerItem = new BannerItem();
                    // The grid has six spans, which the occupied-cell counts used here divide
                    // evenly: 2 for the two banner categories, 3 for the others, 6 for the footer.
                    bannerItem.setItemOccupiedCellNumber(2);
                    bannerItem.setEntity(products.get(i));
                    items.add(expectedIndex, bannerItem);
                }
            }
            // 普通 Item
            else {
                for (int i = 0; i < products.size(); i++, expectedIndex++) {
                    PosterItem posterItem = new PosterItem();
                    posterItem.setItemOccupiedCellNumber(3);
                    posterItem.setEntity(products.get(i));
                    items.add(expectedIndex, posterItem);
                }
            }
            // 插入一条随机广告 Item，除掉 0 索引和最后索引（FooterItem）
            if (bannerCell != null) {
                Random random = new Random();
                items.add(random.nextInt(items.size() - 1) + 1, bannerCell);
            }

            // 非追加模式
            if (startIndex == 0) {
                // Also covers append mode when only the footer was present.
                adapter.notifyDataSetChanged();
            }
            // 追加模式
            else {
                // Continuing the example, 24 items inserted at index 2 leave expectedIndex at 26,
                // so rows 2 to 25 are reported as inserted.
                adapter.notifyItemRangeInserted(startIndex, expectedIndex - startIndex);
                adapter.notifyItemRangeChanged(startIndex, items.size() - expectedIndex + startIndex);
            }
        }
        // Shows the empty state only when nothing but the footer remains, including after an empty
        // first page.
        if (items.size() == 1) {
            loadMoreHelper.showEmpty();
        }
    }

    protected abstract int getCategoryId();

    private void loadFirstPage() {
        pageNo = 1;
        // Both loaders only set pageNo before sending, so the request carries the new page number.
        onDataReady(null);
    }

    private void loadNextPage() {
        pageNo++;
        onDataReady(null);
    }

    private void setupRecyclerView() {
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setHasFixedSize(true);

        // Six spans on a vertical grid. GridLayoutManager extends LinearLayoutManager, so the cast
        // in onScrolled holds.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.attachTo(recyclerView);
        loadMoreHelper.attachTo(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItems = manager.findLastVisibleItemPosition();
                int totalItems = manager.getItemCount();
                if (dy > 0) {
                    // Fires on downward scrolls once the last visible position is within four rows
                    // of the end; with 50 items that is position 46 or later.
                    if (visibleItems >= totalItems - 1 - 3) {
                        // 正在加载则返回
                        if(loadingCell.getLoadType() == ListItem.LOAD_TYPE_LOADING)
                            return;
                        if (hasMore) {
                            loadNextPage();
                            // Marked as loading after sending, so further scroll events return
                            // early until dispatchTask sets LOADED or the failure path sets
                            // LOAD_FAIL.
                            loadingCell.setLoadType(ListItem.LOAD_TYPE_LOADING);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    private void setupRefresh() {
        refreshView.setPullRefreshType(PullToRefreshView.TYPE_PULL_DOWN);
        refreshView.bindViews(null, recyclerView);
        refreshView.setScrollInterface(new PullToRefreshView.ScrollInterface() {
            @Override
            public void onRefresh(PullToRefreshView refreshView, int type) {
                // Other refresh types are ignored; a pull-down refresh restarts from page 1.
                if (PullToRefreshView.REFRESH_PULL_DOWN == type) {
                    loadFirstPage();
                }
            }

            @Override
            public void onScroll(PullToRefreshView refreshView, int percent) {
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        recyclerView = findViewOrDefault(recyclerView, view, R.id.id_fragment_resource_online_base_rv);
        refreshView = findViewOrDefault(refreshView, view, R.id.id_fragment_resource_online_base_root_prv);
        setupRecyclerView();
        setupRefresh();
        // 初始化
        String initTaskName = getArguments().getString("init");
        // Only the fragment whose class name was passed under "init" starts loading as soon as its
        // views exist.
        if (!TextUtils.isEmpty(initTaskName) && initTaskName.equals(this.getClass().getName()))
            deliverData(null);
    }

    @Override
    public void dispatchTask(Task task) {
        if ("action_http_data_source".equals(task.getAction()) && 289 == task.getCode()) {
            // The pull-down spinner is stopped on every matching result, whether it succeeded or
            // failed.
            refreshView.setRefreshComplete(PullToRefreshView.REFRESH_COMPLETE);
            // 读取成功
            if (1 == task.getStatus()) {
                PagedResult response = (PagedResult) task.data;
                // On success, the category is read from the result itself, while the failure
                // branch reads it from the request parameters.
                int categoryId = response.getProperty("categoryId", -1).intValue();
                // Results for any other category are ignored, paging state included.
                if (getCategoryId() == categoryId) {
                    pageNo = response.getPageNo();
                    pageSize = response.getPageSize();

                    int realSize = response.getData().size();
                    // A full page means more may follow; for example, 24 of 24 keeps hasMore true,
                    // and 10 of 24 ends paging.
                    hasMore = (realSize == response.getPageSize());
                    // Page 1 replaces the list; later pages append.
                    appendItems((List<MediaItem>) response.getData(), pageNo != 1);

                    if (hasMore)
                        loadingCell.setVisible(true);
                    else
                        loadingCell.setVisible(false);
                    // LOADED clears the guard in onScrolled, allowing the next page request.
                    loadingCell.setLoadType(ListItem.LOAD_TYPE_LOADED);
                }
            }
            // 读取失败
            else if (2 == task.getStatus()) {
                Bundle args = task.getParams(true);
                int categoryId = args.getInt("category_id", -1);
                if (getCategoryId() == categoryId) {
                    // Only the footer left: nothing was loaded yet.
                    if(items.size() == 1)
                        loadMoreHelper.showError();
                    else {
                        // The failed page is given back, so the next request asks for it again.
                        pageNo--;
                        loadingCell.setLoadType(ListItem.LOAD_TYPE_LOAD_FAIL);
                        // Only the footer row is redrawn, so it can show its failed state.
                        adapter.notifyItemChanged(items.indexOf(loadingCell));
                        ToastUtil.show("服务器累趴下了，休息一下再试~");
                    }
                }

            }
        }
        super.dispatchTask(task);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_online_base;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Shown inside the list for empty and error states; a change to its loading state triggers
        // a fresh request.
        this.loadMoreHelper = new StatusView(getContext());
        this.loadMoreHelper.setStateListener(new EmptyViewHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                if (EmptyViewHelper.STATE_LOADING == state) {
                    onDataReady(null);
                }
            }
        });
        this.items = new ArrayList<>();
        this.loadingCell = new FooterItem();
        // Spans all six columns and starts hidden until a result shows there are more pages.
        loadingCell.setItemOccupiedCellNumber(6);
        this.loadingCell.setVisible(false);
        this.items.add(loadingCell);

        SparseArray viewHolders = new SparseArray<>();
        viewHolders.put(1, LandscapeVideoViewHolder.class);
        viewHolders.put(2, PortraitVideoViewHolder.class);
        // 底部加载更多
        viewHolders.put(ListItem.VIEW_TYPE_FOOTER, FooterLoadMoreViewHolder.class);
        viewHolders.put(2018, ContainerViewHolder.class);
        // items is shared with the adapter by reference, so appendItems edits it directly before
        // notifying.
        adapter = new ItemAdapter(getContext(), items, viewHolders, new ItemViewHolder.ItemClickListener<ListItem>() {
            @Override
            public boolean onItemClick(View view, ListItem item, int position) {
                // A tap on the failed footer asks for the same page again.
                if (item == loadingCell && ListItem.LOAD_TYPE_LOAD_FAIL == loadingCell.getLoadType()) {
                    loadingCell.setLoadType(ListItem.LOAD_TYPE_LOADING);
                    adapter.notifyItemChanged(position);
                    // The failure path had already decremented pageNo, so this increment asks for
                    // the failed page number again.
                    loadNextPage();
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(View view, ListItem item, int position) {
                return false;
            }
        });
        adapter.addData(this);

    }

    @Override
    protected void onDataReady(Object data) {
        // The order categoryId, pageNo, pageSize is what the request receives; dispatchTask
        // handles replies with action "action_http_data_source" and code 289.
        Object[] values = {getCategoryId(), pageNo, pageSize};
        sendTask("action_http_data_source", 289, values);
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onDestroyView() {
        // Only the view references are dropped; items, the adapter and paging state are left
        // untouched.
        this.recyclerView = null;
        this.refreshView = null;
        super.onDestroyView();
    }
}
