/*
 * Hosts the online search results as scrollable tabs, one TOnlineSearchResultFragment per title in
 * arr_online_search_result_tabs, each given its index as the "id" argument. A search goes only to
 * the tab being shown, and switching tabs passes the last keyword to the newly selected one. The
 * current tab's tag is copied to savedTab when the view is destroyed and is written to and read
 * back from the saved state under "tab", so the selection survives view recreation.
 */
package com.zenletor.kit.play.ui.fragment.resource.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.others.SearchKey;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;
import com.zenletor.kit.play.ui.fragment.resource.search.online_search_result.TOnlineSearchResultFragment;
import com.zenletor.kit.play.ui.view.FragmentTabLayout;

import org.ixrotor.util.Logger;

public class OnlineSearchFragment extends ASearchFragment {
	private FragmentTabLayout tabLayout;
	private String[] tabTitles;
	private String savedTab;

	public OnlineSearchFragment() {
	}

	/**
	 * Reads tabTitles, so initData must have loaded it before this runs.
	 */
	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		tabLayout = findViewOrDefault(tabLayout, view, R.id.id_fragment_resource_search_result_online_ftl);
		final TabLayout tabs = (TabLayout) view.findViewById(R.id.id_fragment_resource_search_result_online_tl);
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setup(tabs, getChildFragmentManager()); // 继承FragmentActivity的需要用getSupportFragmentManager,继承Fragment的用getChildFragmentManager
		tabLayout.setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				Fragment selectedFragment = tabLayout.getCurrentFragment();
				// Forwarding on every selection is cheap for a tab that already shows this
				// keyword, since TOnlineSearchResultFragment.search returns early when the keyword
				// has not changed.
				if (null != keyword && selectedFragment instanceof TOnlineSearchResultFragment) {
					((TOnlineSearchResultFragment) selectedFragment).search(keyword);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		Bundle arguments;
		for (int i = 0; i < tabTitles.length; i++) {
			arguments = new Bundle();
			// TOnlineSearchResultFragment maps this index to a category, so the order of titles in
			// the array decides each tab's category.
			arguments.putInt("id", i);
			tabLayout.addTab(tabs.newTab().setText(tabTitles[i]), TOnlineSearchResultFragment.class, arguments);
		}

		if (savedInstanceState != null) {
			tabLayout.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_resource_search_result_online;
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		tabTitles = BoboApplication.getInstance().getResources().getStringArray(R.array.arr_online_search_result_tabs);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onSearch(String keyword) {
		Logger.print("OnlineSearchFragment search");
		SearchHistoryManager.getInstance().addKeyword(keyword, SearchKey.TYPE_NULL);

		// Other tabs are not searched now; they get the keyword when they are selected.
		Fragment selectedFragment = tabLayout.getCurrentFragment();
		if (selectedFragment != null && selectedFragment instanceof TOnlineSearchResultFragment) {
			((TOnlineSearchResultFragment) selectedFragment).search(keyword);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Kept because tabLayout is cleared next and onSaveInstanceState may run while there is no
		// view.
		savedTab = tabLayout.getCurrentTabTag();
		tabLayout = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabLayout != null ? tabLayout.getCurrentTabTag() : savedTab);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			savedTab = savedInstanceState.getString("tab");
		}
		// Uses the tag from the saved state when there is one, otherwise the tag stored when the
		// view was last destroyed.
		tabLayout.setCurrentTabByTag(savedTab);
	}
}
