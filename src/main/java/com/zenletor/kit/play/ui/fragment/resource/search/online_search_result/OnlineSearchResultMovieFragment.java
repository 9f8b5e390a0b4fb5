/*
 * Its empty search override makes any keyword start no request.
 */
package com.zenletor.kit.play.ui.fragment.resource.search.online_search_result;

public class OnlineSearchResultMovieFragment extends TOnlineSearchResultFragment {

	@Override
	public void search(String keyword) {

	}

}
