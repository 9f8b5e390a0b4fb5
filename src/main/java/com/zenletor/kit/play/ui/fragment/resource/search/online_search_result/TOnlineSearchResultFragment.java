/*
 * Shows one category's paged online search results in a list whose last row is always a footer
 * item. search clears the list and sends an "action_http_data_source" task with the keyword,
 * category, page and page size. dispatchTask takes the reply for this category, updates the paging
 * state and hands the rows to addItems, which inserts them above the footer. Scrolling near the
 * end asks for the next page while hasMore is set, and after a later page fails, tapping the
 * footer tries that page again.
 */
package com.zenletor.kit.play.ui.fragment.resource.search.online_search_result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.melsabex.assistant.dadapter.core.FooterItem;
import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.BannerItem;
import com.zenletor.kit.play.domain.device.PortraitItem;
import com.zenletor.kit.play.domain.device.ImageItem;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.zenletor.kit.play.ui.holder.FooterLoadMoreViewHolder;
import com.zenletor.kit.play.ui.holder.OnlineSearchMovieViewHolder;
import com.zenletor.kit.play.ui.holder.OnlineSearchOthersViewHolder;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.ArrayList;
import java.util.List;

public class TOnlineSearchResultFragment extends BaseFragment {
	protected TRecyclerView recyclerView;
	protected StatusView statusView;

	/**
	 * Holds the result rows followed by footer; rows are always inserted before it, so it stays
	 * last.
	 */
	private List<ListItem> items;
	private FooterItem footer;
	private ItemAdapter adapter;
	private int categoryId; // 视频所属类别Id
	/**
	 * The page last asked for; it starts at 1, each reply overwrites it, and a failed later page
	 * steps it back.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Set from each reply: true only when the page came back full.
	 */
	private boolean hasMore;
	private String keyword;

	public TOnlineSearchResultFragment() {

	}

	/**
	 * Adds one page of results, and more false replaces the current rows. Example with pageSize
	 * 20: from [footer], page 1 gives start 0, rows at 0..19, the footer at 20 and a full refresh;
	 * page 2 gives start 20, rows at 20..39, notifyItemRangeInserted(20, 20) and
	 * notifyItemRangeChanged(20, 21).
	 */
	private void addItems(List<MediaItem> list, boolean more) {
		// Calls made before initData has created items do nothing.
		if (items == null) {
			return;
		}
		if (list != null && list.size() > 0) {
			if (!more) {
				items.clear();
				items.add(footer); // 最后一行总是放置列表底部脚标底部样式
			}

			int start = items.size();
			if (footer != null) { // 判断当前是否有footer
				start--; // 加载更多数据时，去除footer data.
				start = Math.max(0, start);
			}
			int end = start; // 记录添加的起始位置
			// Movie and TV results become BannerItem rows of type 1; every other category,
			// including -1 for the all tab, becomes PortraitItem rows of type 6, which match the
			// holders registered in initData.
			if (MediaItem.CATEGORY_ID_MOVIE == categoryId || MediaItem.CATEGORY_ID_TVPLAY == categoryId) {
				int i = 0;
				BannerItem bannerItem;
				while (i < list.size()) {
					bannerItem = new BannerItem(1);
					bannerItem.setEntity(list.get(i));
					items.add(end, bannerItem);
					end++;
					i++;
				}
			} else {
				int i = 0;
				ImageItem imageItem;
				while (i < list.size()) {
					imageItem = new PortraitItem(6);
					imageItem.setEntity(list.get(i));
					items.add(end, imageItem);
					end++;
					i++;
				}
			}
			if (start == 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyItemRangeInserted(start, end - start);
				adapter.notifyItemRangeChanged(start, items.size() - end + start);
			}
		}

		// Only the footer left means there are no result rows, so the empty view is shown; this
		// also covers an empty first page.
		if (items.size() == 1) {
			statusView.showEmpty();
		}
	}

	/**
	 * pageNo moves forward before the request, and dispatchTask steps it back if that page fails,
	 * so a retry asks for the same page.
	 */
	private void loadNextPage() {
		pageNo++;
		requestPage();
	}

	/**
	 * Asks for page pageNo of the keyword in this tab's category; the reply comes back as 305.
	 */
	private void requestPage() {
		sendTask("action_http_data_source", 305, new Object[]{keyword, categoryId, pageNo, pageSize});
	}

	/**
	 * Used by search for a new keyword: drops the old rows, hides the footer and shows the loading
	 * view until the first page arrives.
	 */
	private void resetList() {
		items.clear();
		footer.setVisible(false);
		items.add(footer);
		statusView.showLoading();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps the "id" argument, the tab index set by OnlineSearchFragment, to the category that is
	 * sent with requests and compared with replies; index 0 gives -1, and an index above 13 leaves
	 * categoryId at 0.
	 */
	private void parseCategoryId() {
		int id = getArguments().getInt("id", 0);
		if (0 == id) { // 全部
			categoryId = -1;
		} else if (1 == id) { // 电影
			categoryId = MediaItem.CATEGORY_ID_MOVIE;
		} else if (2 == id) { // 电视剧
			categoryId = MediaItem.CATEGORY_ID_TVPLAY;
		} else if (3 == id) { // 微电影
			categoryId = MediaItem.CATEGORY_ID_WEI_MOVIE;
		} else if (4 == id) { // 搞笑
			categoryId = MediaItem.CATEGORY_ID_FUNNY;
		} else if (5 == id) { // 综艺
			categoryId = MediaItem.CATEGORY_ID_VARIETY;
		} else if (6 == id) { // 娱乐
			categoryId = MediaItem.CATEGORY_ID_ENTERTAINMENT;
		} else if (7 == id) { // 新闻
			categoryId = MediaItem.CATEGORY_ID_NEWS;
		} else if (8 == id) { // 游戏
			categoryId = MediaItem.CATEGORY_ID_GAME;
		} else if (9 == id) { // 体育
			categoryId = MediaItem.CATEGORY_ID_SPORT;
		} else if (10 == id) { // 汽车
			categoryId = MediaItem.CATEGORY_ID_CAR;
		} else if (11 == id) { // 亲子
			categoryId = MediaItem.CATEGORY_ID_BABY;
		} else if (12 == id) { // 军事
			categoryId = MediaItem.CATEGORY_ID_ARMY;
		} else if (13 == id) { // 原创
			categoryId = MediaItem.CATEGORY_ID_ORIGINAL;
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		recyclerView = findViewOrDefault(recyclerView, view, R.id.id_fragment_resource_search_result_online_common_rv);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_resource_search_result_online_common;
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		statusView = new StatusView(getContext());
		statusView.setLoadingText("正在努力为你寻找资源，请不要稍等片刻哦...");
		statusView.setNoDataText("没有找到相应资源，请重新输入");

		items = new ArrayList<>();
		footer = new FooterItem();
		footer.setVisible(false);
		items.add(footer); // 最后一行总是放置列表底部脚标底部样式
		SparseArray<Class<? extends ItemViewHolder>> itemViewHolderTypes = new SparseArray<>();
		// Types 1 and 6 are the view types that addItems gives to BannerItem and PortraitItem
		// rows.
		itemViewHolderTypes.put(1, OnlineSearchMovieViewHolder.class);
		itemViewHolderTypes.put(6, OnlineSearchOthersViewHolder.class);
		itemViewHolderTypes.put(ListItem.VIEW_TYPE_FOOTER, FooterLoadMoreViewHolder.class); // 加载更多底部控制器
		adapter = new ItemAdapter(getContext(), items, itemViewHolderTypes, new ItemViewHolder.ItemClickListener<ListItem>() {

			@Override
			public boolean onItemClick(View view, ListItem data, int position) {
				if (data == footer) {
					// A tap on the failed footer asks for the same page again.
					if (ListItem.LOAD_TYPE_LOAD_FAIL == footer.getLoadType()) {
						footer.setLoadType(ListItem.LOAD_TYPE_LOADING);
						adapter.notifyItemChanged(position);
						loadNextPage();
					}
					return true;
				}
				// Any row other than the footer is read as an ImageItem, and its playUrl property
				// (an empty string if missing) is opened in WebActivity.
				MediaItem item = ((ImageItem) data).getEntity();
				if (item != null) {
					WebActivity.start(false, item.getProperty("playUrl", ""));
				}
				return true;
			}

			@Override
			public boolean onItemLongClick(View view, ListItem data, int position) {
				return false;
			}
		});
		adapter.addData(this);

		parseCategoryId();
	}

	@Override
	protected void onDataReady(Object data) {
		if (data instanceof String) {
			search(data.toString());
		}
	}

	@Override
	protected void initViews() {
		recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, statusView, 1, Color.LTGRAY);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				// Example: with 20 rows and the footer, itemCount is 21, so a downward scroll that
				// shows position 17 or later can load more.
				int itemCount = layoutManager.getItemCount();
				// 手指向上滑动时dy为正值，向下滑动时dy为负值
				if (dy > 0 && lastVisibleItemPosition >= (itemCount - 4)) {
					// 如果已处于正在加载状态
					if (footer.getLoadType() == ListItem.LOAD_TYPE_LOADING) {
						return;
					}
					// 如果没有更多数据了
					if (!hasMore) {
						return;
					}
					// The footer is marked loading right after the request, which stops later
					// scroll events from sending the same page twice.
					loadNextPage();
					footer.setLoadType(ListItem.LOAD_TYPE_LOADING);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		});
	}

	@Override
	public void dispatchTask(Task task) {
		if ("action_http_data_source".equals(task.getAction())) {
			if (305 == task.getCode()) {
				Bundle extras = task.getParams(true);
				// A reply is used only when its category_id equals this tab's categoryId.
				int id = extras.getInt("category_id", -1);
				if (1 == task.getStatus() && task.data != null) {
					PagedResult<MediaItem> paged = (PagedResult<MediaItem>) task.data;
					if (categoryId == id) {
						pageNo = paged.getPageNo();
						pageSize = paged.getPageSize();
						// Example: pageSize 20 with 20 results sets hasMore and shows the footer;
						// 13 results clears hasMore, hides the footer and stops loading on scroll.
						hasMore = paged.getData().size() == paged.getPageSize();
						addItems(paged.getData(), pageNo != 1);
						if (hasMore) {
							footer.setVisible(true);
						} else {
							footer.setVisible(false);
						}
						footer.setLoadType(ListItem.LOAD_TYPE_LOADED);
					}
				} else if (2 == task.getStatus() && categoryId == id) {
					// Only the footer left: nothing was loaded yet.
					if (items.size() == 1) {
						statusView.showError();
					} else {
						// When a later page fails, the rows already loaded stay, the page is given
						// back so the next request asks for it again, and the footer shows state 3.
						pageNo--;
						footer.setLoadType(ListItem.LOAD_TYPE_LOAD_FAIL);
						ToastUtil.show("服务器累趴下了，休息一下再试~");
					}
				}
			}
		}
		super.dispatchTask(task);
	}

	/**
	 * 开始搜索指定关键词视频
	 */
	public void search(String keyword) {
		// A new keyword resets to page 1 and clears the rows; the keyword already shown is not
		// asked for again.
		if (keyword.equals(this.keyword)) {
			return;
		}
		pageNo = 1;
		// The list is reset before the request, so the loading view is up and the page-1 reply,
		// which addItems treats as a replacement, arrives in an empty list.
		resetList();
		this.keyword = keyword;
		requestPage();
	}
}
