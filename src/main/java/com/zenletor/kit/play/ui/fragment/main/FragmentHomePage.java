/*
 * Home page grid: a list of category titles, each followed by a placeholder, is filled in as data
 * tasks come back. initData builds the list and the adapter. initViews(Bundle, View) then sets up
 * the two-column RecyclerView, calls deliverData so onDataReady requests all five categories, and
 * asks for banner ads. dispatchTask turns each category result into poster items in place of its
 * placeholder, marks failed categories so that tapping the placeholder retries, and puts a banner
 * at the top. Every in-place edit of items is followed by a matching adapter notification.
 */
package com.zenletor.kit.play.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.FragmentSwitcher;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.CellItem;
import com.zenletor.kit.play.domain.device.PosterItem;
import com.zenletor.kit.play.domain.device.SuggestionItem;
import com.zenletor.kit.play.domain.device.TitleItem;
import com.zenletor.kit.play.domain.entity.Ads;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineRecommend;
import com.zenletor.kit.play.ui.holder.BannerViewHolder;
import com.zenletor.kit.play.ui.holder.HotVideoTitleViewHolder;
import com.zenletor.kit.play.ui.holder.LandscapeVideoViewHolder;
import com.zenletor.kit.play.ui.holder.PlaceholderViewHolder;
import com.zenletor.kit.play.ui.holder.QuickEntryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomePage extends BaseFragment{

    private ItemAdapter adapter;
    private TRecyclerView recyclerView;
    private List<CellItem> items;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        items = new ArrayList<>();
        SuggestionItem suggestionItem = new SuggestionItem();
        suggestionItem.addEntry("http://assets.example/el/banner_funny.png","test1","http://www.baidu.com");
        suggestionItem.addEntry("http://assets.example/el/banner_funny.png","test2","http://www.baidu.com");
        suggestionItem.setItemOccupiedCellNumber(2);

        items.add(new TitleItem("热门电影","查看更多", MediaItem.CATEGORY_ID_MOVIE,2));
        // Each category is a TitleItem followed by a placeholder PosterItem whose view type,
        // VIEW_TYPE_PLACEHOLDER, matches the PlaceholderViewHolder key in the type map below.
        items.add(new PosterItem(ListItem.VIEW_TYPE_PLACEHOLDER,MediaItem.CATEGORY_ID_MOVIE,2));

        items.add(new TitleItem("热门电视剧","查看更多", MediaItem.CATEGORY_ID_TVPLAY,2));
        items.add(new PosterItem(ListItem.VIEW_TYPE_PLACEHOLDER,MediaItem.CATEGORY_ID_TVPLAY,2));

        items.add(new TitleItem("热门综艺","查看更多", MediaItem.CATEGORY_ID_VARIETY,2));
        items.add(new PosterItem(ListItem.VIEW_TYPE_PLACEHOLDER,MediaItem.CATEGORY_ID_VARIETY,2));

        items.add(new TitleItem("娱乐快讯","查看更多", MediaItem.CATEGORY_ID_ENTERTAINMENT,2));
        items.add(new PosterItem(ListItem.VIEW_TYPE_PLACEHOLDER,MediaItem.CATEGORY_ID_ENTERTAINMENT,2));

        items.add(new TitleItem("热门动漫","查看更多", MediaItem.CATEGORY_ID_CARTOON,2));
        items.add(new PosterItem(ListItem.VIEW_TYPE_PLACEHOLDER,MediaItem.CATEGORY_ID_CARTOON,2));

        // Keys are view types; the VIEW_TYPE_PLACEHOLDER entry must stay equal to the value given
        // to the placeholder PosterItems.
        SparseArray holderTypeArray = new SparseArray<>();
        holderTypeArray.put(100,BannerViewHolder.class);
        holderTypeArray.put(101,QuickEntryViewHolder.class);
        holderTypeArray.put(102,HotVideoTitleViewHolder.class);
        holderTypeArray.put(1,LandscapeVideoViewHolder.class);
        holderTypeArray.put(ListItem.VIEW_TYPE_PLACEHOLDER,PlaceholderViewHolder.class);
        adapter = new ItemAdapter(getContext(), items, holderTypeArray, new ItemViewHolder.ItemClickListener<CellItem>() {
            @Override
            public boolean onItemClick(View view, CellItem data, int position) {
                int id = view.getId();
                // Clicks are told apart by the id of the clicked child view, not by the item's
                // type.
                if (R.id.id_viewholder_placeholder_content_tv == id) {
                    // A placeholder accepts a tap only after a failed load, which dispatchTask
                    // marks; switching back to loading stops repeated taps from sending duplicate
                    // requests.
                    if (ListItem.LOAD_TYPE_LOAD_FAIL == data.getLoadType()) {
                        //发起数据请求
                        int[] category = new int[]{(int)data.getViewId()};
                        // Retries just this category with the same request code as the first load,
                        // but without the 1000 ms delay; the category id is taken from the
                        // placeholder's getViewId.
                        sendTask("action_http_data_source", 273, category);
                        //更新占位单元
                        data.setLoadType(ListItem.LOAD_TYPE_LOADING);
                        adapter.notifyItemChanged(position);
                        return true;
                    }
                } else if (R.id.id_viewholder_homepage_quick_entry_video_tv == id) {
                    sendTask("action_message", 145, new Object[]{MediaItem.CATEGORY_ID_NULL});
                    return true;
                } else if (R.id.id_viewholder_homepage_hotvideo_title_right_tv == id) {
                    // The recommend page receives the clicked cell's getCellNumber under the key
                    // category_id and opens in the main root container under the tag
                    // recommend_fragment.
                    Bundle args = new Bundle();
                    args.putInt("category_id", data.getCellNumber());
                    FragmentSwitcher.switchFragment(getContext().getApplicationContext(), getFragmentManager(), R.id.id_activity_main_root_rl, "recommend_fragment", false, FragmentOnlineRecommend.class, args);
                }
                // Every click is reported as consumed, including placeholder taps ignored because
                // the load had not failed.
                return true;
            }

            @Override
            public boolean onItemLongClick(View view, CellItem data, int position) {
                return false;
            }
        });
        adapter.addData(this);
    }

    /**
     * Reached once, when the deliverData(null) call from initViews gets through; all five
     * categories go out in one request delayed by 1000 ms, and the results come back to
     * dispatchTask under code 273.
     */
    @Override
    protected void onDataReady(Object data) {
        // 加载热门资源
        sendTask("action_http_data_source", 273, 1000L, new Object[]{new int[]{
                MediaItem.CATEGORY_ID_MOVIE, MediaItem.CATEGORY_ID_TVPLAY, MediaItem.CATEGORY_ID_VARIETY, MediaItem.CATEGORY_ID_ENTERTAINMENT, MediaItem.CATEGORY_ID_CARTOON
        }});
    }

    @Override
    protected void initViews() {

    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        recyclerView = findViewOrDefault(recyclerView,contentView,R.id.id_fragment_main_page_rv);
        // setupRecyclerView attaches the adapter, so it relies on initData having created it
        // first.
        setupRecyclerView();

        // The null value is unused and only triggers onDataReady; if the views are not ready yet,
        // BaseFragment holds the delivery until onActivityCreated.
        deliverData(null);

        //加载首页滚动条
        sendTask("action_banner_ads", 8193);
    }

    @Override
    public void dispatchTask(Task task) {
        if("action_http_data_source".equals(task.getAction())){
            switch (task.getCode()){
                case 273:
                    // State 1 replaces the placeholder with results; state 2 marks its load failed
                    // so a tap can retry.
                    if(1 == task.getStatus()){
                        PagedResult<MediaItem> pagedResult = (PagedResult<MediaItem>)task.data;
                        // The category comes from the result's categoryId property, which defaults
                        // to -1 when absent.
                        int categoryId = pagedResult.getProperty("categoryId",-1);
                        refreshCategory(categoryId,pagedResult.getData());
                    }else if(2 == task.getStatus()){
                        // On failure the category is read from the request parameters instead,
                        // since no result object is used.
                        int categoryId = task.getParams(true).getInt("category_id",-1);
                        updateItemLoadType(categoryId,ListItem.LOAD_TYPE_LOAD_FAIL);
                    }
                    break;
            }
        }else if("action_banner_ads".equals(task.getAction())){
            if(8193 == task.getCode() && 1 == task.getStatus()){
                showBanner((List<Ads>)task.data);
            }
        }
        super.dispatchTask(task);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_page;
    }

    /**
     * Marks the first item whose getViewId equals categoryId and redraws only that row; an unknown
     * category, or a null or empty list, changes nothing.
     */
    private void updateItemLoadType(int categoryId,int loadType){
        if(null == items) return;
        int categoryPosition = -1,cnt = items.size();
        if(cnt > 0){
            for(int i=0;i<cnt;i++){
                if(items.get(i).getViewId() == categoryId){
                    categoryPosition = i;
                    break;
                }
            }
            if(-1 != categoryPosition){
                items.get(categoryPosition).setLoadType(loadType);
                adapter.notifyItemChanged(categoryPosition);
            }
        }
    }

    /**
     * Replaces the first item whose getViewId equals categoryId with one PosterItem per result,
     * keeping their order. A null or empty result returns early and leaves the placeholder as it
     * was, and a category that is not found changes nothing.
     */
    private void refreshCategory(int categoryId,List<MediaItem> categoryItems){
        if(null == items || null == categoryItems || 0 == categoryItems.size()){
            return;
        }
        int categoryPosition = -1,cnt = items.size();
        if(cnt > 0){
            for(int i=0;i<cnt;i++){
                if(items.get(i).getViewId() == categoryId){
                    categoryPosition = i;
                    break;
                }
            }
            if(-1 != categoryPosition){
                items.remove(categoryPosition);
            }
        }
        // 将获取的目录添加界面上
        if(categoryPosition >= 0 && categoryPosition < cnt){
            int position = categoryPosition;
            for(int i=0;i<categoryItems.size();i++){
                PosterItem item = new PosterItem();
                item.setEntity(categoryItems.get(i));
                items.add(position,item);
                position++;
            }
            // For a placeholder at 3 in a list of 10 with 4 results: one row is removed at 3, four
            // are inserted at 3 to 6 (position ends at 7 and the size is 13), then
            // notifyItemRangeChanged gets 3 and 13 - 7 + 3 = 9.
            adapter.notifyItemRangeRemoved(categoryPosition,1);
            adapter.notifyItemRangeInserted(categoryPosition,position-categoryPosition);
            adapter.notifyItemRangeChanged(categoryPosition,items.size()-position+categoryPosition);
        }
    }
    /**
     * Each successful banner response inserts a new SuggestionItem at index 0, and nothing here
     * removes an earlier one. Every row shifts down by one, which is why the change notice covers
     * the whole list and the view scrolls back to the top.
     */
    private void showBanner(List<Ads> adsList){
        if(null != adsList && adsList.size() > 0){
            SuggestionItem suggestionItem = new SuggestionItem();
            suggestionItem.setItemOccupiedCellNumber(2);
            for(Ads ad:adsList){
                suggestionItem.addEntry(ad.getImg(),ad.getTitle(),ad.getUrl());
            }
            //刷新热播banner
            items.add(0,suggestionItem);
            adapter.notifyItemRangeInserted(0,1);
            adapter.notifyItemRangeChanged(0,items.size());
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setFastScrollEnabled(false);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so
        // item inserts and removals don't trigger a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.attachTo(recyclerView);
    }
}
