/*
 * Hosts two child import pages in a ViewPager with a SmartTabLayout strip above it, plus a search
 * button that opens VideoSearchActivity. initViews binds the views, builds the
 * FragmentPagerItemAdapter over the child fragment manager and attaches PageChangeListener, which
 * notifies the page the user switches to through deliverData(null). The pagerAdapter field is the
 * state shared between initViews and that listener.
 */
package com.zenletor.kit.play.ui.fragment.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.activity.main.VideoSearchActivity;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoAutoFragment;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoManualFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class LocalResourceFragment extends BaseFragment implements View.OnClickListener {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;

    /**
     * Inner, non-static class so it can read the outer pagerAdapter field; it is registered only
     * after pagerAdapter is assigned in initViews, so the field is set whenever onPageSelected
     * fires.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = pagerAdapter.getPage(position);
            // Skips the call when the adapter returns no page for the position, or a page that is
            // not a BaseFragment, since deliverData exists only on BaseFragment.
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).deliverData(null);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        tabLayout = findViewOrDefault(tabLayout, view, R.id.id_fragment_resource_local_st);
        viewPager = findViewOrDefault(viewPager, view, R.id.id_fragment_resource_local_vp);

        // The order of the add calls sets the positions: ImportVideoAutoFragment is 0 and
        // ImportVideoManualFragment is 1, the indices onPageSelected receives.
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        pages.add(FragmentPagerItem.of("智能扫描", ImportVideoAutoFragment.class));
        pages.add(FragmentPagerItem.of("手动选择", ImportVideoManualFragment.class));
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The tab strip is bound last, once the pager has its adapter and its first page.
        tabLayout.setViewPager(viewPager);

        view.findViewById(R.id.id_fragment_resource_local_search_tv).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_local;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (R.id.id_fragment_resource_local_search_tv == v.getId()) {
            VideoSearchActivity.launch(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
