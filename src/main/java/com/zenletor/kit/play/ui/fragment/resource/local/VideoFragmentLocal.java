/*
 * Shows the local-video screen as two swipeable pages, with a tab strip above them that stays in
 * step with the pager both ways. initData builds the two child fragments and the pager adapter;
 * initViews then binds them to the ViewPager and the TextIndicator, so it expects initData to have
 * run first. Swiping moves the indicator's slide bar and focus through PageChangeListener. Tapping
 * a tab moves the pager, and tapping the first tab again asks every child for fresh data. A search
 * field opens the video search screen.
 */
package com.zenletor.kit.play.ui.fragment.resource.local;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.adapter.FragmentPagerAdapter;
import com.zenletor.kit.play.ui.activity.main.VideoSearchActivity;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.TextIndicator;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.DisplayMetricsConfig;

/**
 * 本地视频
 */
public class VideoFragmentLocal extends BaseFragment implements View.OnClickListener, TextIndicator.OnTabSelectedListener {

    private TextIndicator indicator;
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Child pages in tab order: index 0 is ImportVideoAutoFragment and index 1 is
     * ImportVideoManualFragment. Each index is both a pager position and an indicator tab index,
     * so the order must match buildTabItems.
     */
    private List<BaseFragment> fragments;
    private int currentPosition;

    /**
     * Created lazily and then reused, so initViews always registers the same listener instance.
     */
    private PageChangeListener getPageChangeListener() {
        if (pageChangeListener == null)
            pageChangeListener = new PageChangeListener();
        return pageChangeListener;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager's fractional offset becomes pixels of slide-bar travel; for example, an
            // offset of 0.5 with a 300 px bar gives scrollX 150.
            int scrollX = (int) (positionOffset * indicator.getSlideBarWidth());
            indicator.scrollSlideBar(position, scrollX);
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Focus is set here rather than in onTabSelected, so tab taps and swipes both reach
            // the indicator through this one path.
            indicator.setFocusedIndex(position);
            pagerAdapter.setCurrentPosition(position);

            BaseFragment fragment = fragments.get(position);
            // The newly shown child is passed null data each time it becomes selected, not only
            // the first time.
            fragment.deliverData(null);
        }
    }

    private TextIndicator.TabItem[] buildTabItems() {
        // The array length of 2 must equal the size of fragments, because tab indices are used
        // directly as pager positions.
        TextIndicator.TabItem[] items = new TextIndicator.TabItem[2];

        TextIndicator.TabItem item1 = new TextIndicator.TabItem();
        item1.normalContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        item1.selectedContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        item1.normalText = "智能扫描";
        // Only the first tab changes its label when selected; the second tab uses the same text in
        // both states.
        item1.selectedText = "智能扫描(更新)";
        item1.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        item1.normalTextColor = getResources().getColor(R.color.gc_white_clicked);
        item1.selectedTextColor = getResources().getColor(R.color.gc_main_color);
        item1.dividerWidth = 1;
        item1.dividerColor = getResources().getColor(R.color.gc_main_color);
        items[0] = item1;

        TextIndicator.TabItem item2 = new TextIndicator.TabItem();
        item2.normalContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        item2.selectedContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        item2.normalText = "手动选择";
        item2.selectedText = item2.normalText;
        item2.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        item2.normalTextColor = getResources().getColor(R.color.gc_white_clicked);
        item2.selectedTextColor = getResources().getColor(R.color.gc_main_color);
        item2.dividerWidth = 1;
        item2.dividerColor = getResources().getColor(R.color.gc_main_color);
        items[1] = item2;

        return items;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        viewPager = findViewOrDefault(viewPager, view, R.id.id_fragment_video_main_vp);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(getPageChangeListener());
        // Starts on page 0 to match the initial tab index passed to setTabs below.
        viewPager.setCurrentItem(0);

        indicator = findViewOrDefault(indicator, view, R.id.id_fragment_video_main_ti);
        indicator.setSlideBarPadding(0);
        // Sizes are given in dp and converted to pixels: a 4 dp slide bar inside a 46 dp strip as
        // wide as the screen.
        indicator.setSlideBarHeight(DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 4.0F));
        indicator.setHeight(DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 46.0F));
        indicator.setWidth(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width);
        indicator.setTabs(buildTabItems(), 0);
        // Routes tab taps to onTabSelected on this fragment.
        indicator.setObserver(this);

        // 搜索
        View searchTextView = view.findViewById(R.id.id_content_search_tv);
        searchTextView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_video_local;
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onTabSelected(int tabNew, int tabOld) {
        // Switching to another tab only moves the pager; the indicator is then updated by
        // onPageSelected.
        if (tabNew != tabOld) {
            viewPager.setCurrentItem(tabNew);
            return;
        }
        // Re-tapping tab 0 calls getFragmentData(2, null) on both children, not just the first
        // one.
        if (0 == tabNew) {
            if (null != fragments) {
                for (BaseFragment fragment : fragments) {
                    fragment.getFragmentData(2, null);
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterWithActivity() {
        return true;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        fragments.add(ImportVideoAutoFragment.newInstance(null));
        fragments.add(ImportVideoManualFragment.newInstance(null));
        // The adapter is given the activity's fragment manager and the same list that
        // onPageSelected indexes into.
        pagerAdapter = new FragmentPagerAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        if (R.id.id_content_search_tv == v.getId()) {
            VideoSearchActivity.launch(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the pager to rebind its pages every time this fragment resumes.
        pagerAdapter.notifyDataSetChanged();
    }
}
