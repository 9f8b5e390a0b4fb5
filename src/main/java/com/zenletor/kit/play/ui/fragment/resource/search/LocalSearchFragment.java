/*
 * Searches the locally stored videos by name and shows the matches as tree nodes in a list.
 * initData builds the shared videos list, a status view that starts out loading, and an adapter
 * over that same list. onSearch refills the list in place, so the adapter sees the new rows after
 * notifyDataSetChanged.
 */
package com.zenletor.kit.play.ui.fragment.resource.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.zenletor.kit.play.domain.device.TreeNode;
import com.zenletor.kit.play.domain.others.SearchKey;
import com.zenletor.kit.play.domain.player.Video;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.zenletor.kit.play.ui.activity.main.VideoPlayActivity;
import com.zenletor.kit.play.ui.holder.AutoHeaderViewHolder;
import com.zenletor.kit.play.ui.holder.AutoVideoViewHolder;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.Logger;

public class LocalSearchFragment extends ASearchFragment {
	/**
	 * Backing list handed to the adapter; it is cleared and refilled but never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<TreeNode> videos;

	public LocalSearchFragment() {
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		videos = new ArrayList<>();

		statusView = new StatusView(getContext());
		statusView.setLoadingText("正在搜索相关视频...");
		statusView.setNoDataText("未在本地找到相关视频，请重新输入");
		statusView.showLoading();

		SparseArray<Class<? extends ItemViewHolder>> itemViewHolderTypes = new SparseArray<>();
		itemViewHolderTypes.put(0, AutoHeaderViewHolder.class);
		itemViewHolderTypes.put(1, AutoVideoViewHolder.class);
		// The click handler looks up the video by the node's video id. A node with no matching video
		// does nothing, but the click is still reported as handled.
		adapter = new ItemAdapter(getContext(), videos, itemViewHolderTypes, new ItemViewHolder.ItemClickListener<TreeNode>() {

			@Override
			public boolean onItemClick(View view, TreeNode data, int position) {
				Video video = VideoManager.getInstance().findById(data.getVideoId());
				if (video != null) {
					VideoPlayActivity.launch(video, false);
				}
				return true;
			}

			@Override
			public boolean onItemLongClick(View view, TreeNode data, int position) {

				return false;
			}
		});
	}

	@Override
	protected void onSearch(String keyword) {
		Logger.print("LocalSearchFragment search");
		// The keyword is saved to history before the search runs, so a search with no results is
		// still recorded.
		SearchHistoryManager.getInstance().addKeyword(keyword, SearchKey.TYPE_NULL);

		// The matches from searchByName go through toFolders, and what comes back is what the list
		// shows.
		List<TreeNode> tree = VideoManager.getInstance().toFolders(VideoManager.getInstance().searchByName(keyword));
		if (tree.size() > 0) {
			videos.clear();
			videos.addAll(tree);
		} else {
			videos.clear();
			// Only the empty case changes the status view; the old rows are removed first so none
			// stay under the empty message.
			statusView.showEmpty();
		}

		adapter.notifyDataSetChanged();
	}
}
