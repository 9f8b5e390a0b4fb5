/*
 * Base for the search tabs: search drops empty or repeated keywords, keeps the accepted one in
 * keyword and passes it to the subclass's onSearch. initViews binds a vertical list to adapter and
 * statusView, so a subclass that keeps this setup must create both first.
 */
package com.zenletor.kit.play.ui.fragment.resource.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.StatusView;

public abstract class ASearchFragment extends BaseFragment {
	protected String keyword;

	protected TRecyclerView recyclerView;
	protected StatusView statusView;
	protected ItemAdapter adapter;

	public ASearchFragment() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_resource_search_result_common;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		recyclerView = findViewOrDefault(recyclerView, view, R.id.id_fragment_resource_search_rv);
		recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, statusView, 1, Color.LTGRAY);
	}

	/**
	 * Example: search("cat") returns true and runs onSearch; a second search("cat") or a
	 * search("") returns false and does nothing.
	 */
	public boolean search(String keyword) {
		if (!TextUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
			this.keyword = keyword;
			onSearch(keyword);
			return true;
		} else {
			return false;
		}
	}

	protected abstract void onSearch(String keyword);
}
