/*
 * Shows a titled, vertical list of recommended videos for one category. The category comes from
 * the "category_id" argument and defaults to IqiyiAlbum.CATEGORY_ID_MOVIE. initData builds the
 * list, with a single hidden footer, and the adapter; initViews then finds the RecyclerView and
 * calls deliverData, and the no-argument initViews binds the list to that view. Requests go out
 * from onDataReady with code 257. dispatchTask appends each matching result and updates the
 * footer. A tap on the footer or on the back button removes the fragment tagged
 * "recommend_fragment"; a tap on a video opens its play URL in WebActivity.
 */
package com.zenletor.kit.play.ui.fragment.resource.online;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.FragmentSwitcher;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.BannerItem;
import com.zenletor.kit.play.domain.device.ImageItem;
import com.zenletor.kit.play.domain.device.PortraitItem;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiAlbum;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.zenletor.kit.play.ui.holder.FooterRecommendViewHolder;
import com.zenletor.kit.play.ui.holder.OnlineSearchMovieViewHolder;
import com.zenletor.kit.play.ui.holder.OnlineSearchOthersViewHolder;
import com.zenletor.kit.play.ui.fragment.BaseTitleFragment;
import com.melsabex.assistant.dadapter.core.EmptyViewHelper;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnlineRecommend extends BaseTitleFragment {

    private int categoryId;
    private ItemAdapter adapter;
    private List<ListItem> items;
    private EmptyViewHelper loadMoreHelper;

    private FooterItem footerCell;
    /**
     * Sent as the size of the single request; nothing in this class asks for a second page.
     */
    private int pageSize = 150;

    private TRecyclerView recyclerView;

    /**
     * Same insertion scheme as the paged base list: new cells go just before the footer, and a
     * non-append call first resets the list to just the footer. dispatchTask always passes true,
     * so results accumulate.
     */
    private void appendItems(List<MediaItem> products, boolean appendMode) {
        if (items == null) return;
        if (products != null && products.size() > 0) {
            // 非追加模式
            if (!appendMode) {
                items.clear();
                items.add(footerCell);
            }
            int startIndex = items.size();
            // 预留 FooterItem 位置
            if (footerCell != null) {
                startIndex = Math.max(0, startIndex - 1);
            }
            int expectedIndex = startIndex;
            // 电影和电视剧
            if (MediaItem.CATEGORY_ID_MOVIE == categoryId
                    || MediaItem.CATEGORY_ID_TVPLAY == categoryId) {
                for (int i = 0; i < products.size(); i++, expectedIndex++) {
                    // The constructor values 1 and 6 used here are the same keys registered for
                    // view holders in initData.
                    BannerItem bannerItem = new BannerItem(1);
                    bannerItem.setEntity(products.get(i));
                    items.add(expectedIndex, bannerItem);
                }
            }
            // 普通 Item
            else {
                for (int i = 0; i < products.size(); i++, expectedIndex++) {
                    PortraitItem posterItem = new PortraitItem(6);
                    posterItem.setEntity(products.get(i));
                    items.add(expectedIndex, posterItem);
                }
            }
            // 非追加模式
            if (startIndex == 0) {
                adapter.notifyDataSetChanged();
            }
            // 追加模式
            else {
                adapter.notifyItemRangeInserted(startIndex, expectedIndex - startIndex);
                adapter.notifyItemRangeChanged(startIndex, items.size() - expectedIndex + startIndex);
            }
        }
        if (items.size() == 1) {
            loadMoreHelper.showEmpty();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        super.initViews(savedInstanceState, view);
        this.recyclerView = findViewOrDefault(this.recyclerView, view, R.id.id_fragment_online_commend_rv);
        deliverData(null);
    }

    @Override
    public void dispatchTask(Task task) {
        if ("action_http_data_source".equals(task.getAction())
                && 257 == task.getCode()) {
            // Both branches read the category from the request parameters, so replies for another
            // category are ignored.
            Bundle args = task.getParams(true);
            int categoryId = args.getInt("category_id", -1);
            // 读取成功
            if (1 == task.getStatus()) {
                if (task.data != null) {
                    PagedResult response = (PagedResult) task.data;
                    if (this.categoryId == categoryId) {
                        // A successful reply with null data is skipped entirely, leaving the
                        // footer as it was.
                        appendItems((List<MediaItem>) response.getData(), true);
                        // The footer is shown only once at least one video is listed.
                        if (this.items.size() > 1)
                            this.footerCell.setVisible(true);
                        else
                            this.footerCell.setVisible(false);
                    }
                }
            }
            // 读取失败
            else if (2 == task.getStatus()) {
                if (this.categoryId == categoryId) {
                    if (1 == this.items.size())
                        this.loadMoreHelper.showError();
                    else {
                        // Only the footer's state is changed here; no adapter notification follows
                        // in this branch.
                        footerCell.setLoadType(ListItem.LOAD_TYPE_LOAD_FAIL);
                        ToastUtil.show("服务器累趴下了，休息一下再试~");
                    }
                }
            }
        }
        super.dispatchTask(task);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read before the adapter and request are set up, because onDataReady and appendItems both
        // depend on it.
        this.categoryId = getArguments().getInt("category_id", IqiyiAlbum.CATEGORY_ID_MOVIE);
        this.loadMoreHelper = new StatusView(getContext());
        this.loadMoreHelper.setStateListener(new EmptyViewHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // Any state change re-sends the request, and the helper is then switched to its
                // loading state.
                onDataReady(null);
                loadMoreHelper.showLoading();
            }
        });
        this.items = new ArrayList<>();
        this.footerCell = new FooterItem();
        this.footerCell.setVisible(false);
        this.items.add(this.footerCell);

        SparseArray viewHolders = new SparseArray<>();
        viewHolders.put(1, OnlineSearchMovieViewHolder.class);      // 电影 或 电视剧
        viewHolders.put(6, OnlineSearchOthersViewHolder.class);     // 其他视频
        viewHolders.put(ListItem.VIEW_TYPE_FOOTER, FooterRecommendViewHolder.class);
        adapter = new ItemAdapter(getContext(), this.items, viewHolders, new ItemViewHolder.ItemClickListener<ListItem>() {
            @Override
            public boolean onItemClick(View view, ListItem item, int position) {
                // Checked before the item type, so a tap on the footer view closes the fragment
                // and never opens a video.
                if(R.id.id_viewholder_footer_online_recommend == view.getId()) {
                    isChecked();
                    // isChecked has already removed this fragment; the message then carries the
                    // category with code 145.
                    sendTask("action_message", 145, new Object[]{categoryId});
                    return true;
                }
                if(item instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem)item;
                    MediaItem mediaItem = imageItem.getEntity();
                    if(null != mediaItem) {
                        // Missing "playUrl" properties fall back to an empty string rather than
                        // null.
                        WebActivity.start(false, mediaItem.getProperty("playUrl", ""));
                    }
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
        // The fixed first value 4 comes before the category and page size; the reply is matched in
        // dispatchTask by code 257.
        Object[] values = new Object[]{4, this.categoryId, this.pageSize};
        this.sendTask("action_http_data_source", 257, values);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_online_recommend;
    }

    @Override
    public boolean isChecked() {
        // Visibility is read before removal, so the result says whether the fragment was visible
        // when called.
        boolean checked = isVisible();
        FragmentSwitcher.removeFragment(getFragmentManager(), "recommend_fragment");
        return checked;
    }

    @Override
    protected void initViews() {
        setTitle("更多推荐");
        setLeftButtonVisible(View.VISIBLE);
        setLeftButtonIcon(R.drawable.ic_back);
        // Needs recyclerView from the view lookup and adapter and loadMoreHelper from initData, so
        // it must run after both.
        this.recyclerView.setupLinearLayout(LinearLayout.VERTICAL, adapter, loadMoreHelper, 1, Color.LTGRAY);
    }

    @Override
    protected void onLeftButtonClick() {
        // Same removal by tag as the footer tap, but without sending the message.
        FragmentSwitcher.removeFragment(getFragmentManager(), "recommend_fragment");
    }
}
