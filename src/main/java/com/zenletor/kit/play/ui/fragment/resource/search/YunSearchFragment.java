/*
 * Search tab whose onSearch only records the keyword in search history and shows no results.
 */
package com.zenletor.kit.play.ui.fragment.resource.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.others.SearchKey;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;

import org.ixrotor.util.Logger;

public class YunSearchFragment extends ASearchFragment {

	public YunSearchFragment() {

	}

	/**
	 * Replaces the base list setup with nothing, so this tab never binds a list and needs no
	 * adapter or status view.
	 */
	@Override
	public void initViews(Bundle savedInstanceState, View view) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_social;
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onSearch(String keyword) {
		Logger.print("YunSearchFragment search");
		SearchHistoryManager.getInstance().addKeyword(keyword, SearchKey.TYPE_NULL);
	}
}
