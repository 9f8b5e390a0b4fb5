/*
 * Shows a two-page pager of video-import fragments, an automatic scan page and a manual selection
 * page, kept in step with a TextIndicator tab strip. onContentCreated first builds the fragment
 * list, adapter and page listener, then sets up the indicator and registers the activity as its
 * observer. Swipes report through PageListener, which moves the slide bar, records currentPage,
 * refocuses the tab and hands the new page's fragment a null delivery. Tapping a different tab
 * drives the pager instead, so both directions meet in onPageSelected. Tapping the already focused
 * first tab sends a data request to every fragment.
 */
package com.zenletor.kit.play.ui.activity.video;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.adapter.FragmentPagerAdapter;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoAutoFragment;
import com.zenletor.kit.play.ui.fragment.resource.local.ImportVideoManualFragment;
import com.zenletor.kit.play.ui.view.TextIndicator;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.DisplayMetricsConfig;

public class VS_ImportLocalVideoActivity extends TBoboTitleBaseActivity implements TextIndicator.OnTabSelectedListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private TextIndicator indicator;
    private List<BaseFragment> fragments;
    private int currentPage;
    private PageListener pageListener;

    /**
     * Builds the two tab descriptors in pager order: index 0 matches the auto fragment and index 1
     * the manual one, as they are added in onContentCreated. Both tabs share white backgrounds,
     * the small text size, a main-color divider and the same color pair. Only the first tab shows
     * a different label while selected.
     */
    private TextIndicator.TabItem[] createIndicatorItems() {
        final TextIndicator.TabItem[] tabItems = new TextIndicator.TabItem[2];
        TextIndicator.TabItem tabItem = new TextIndicator.TabItem();
        tabItem.normalContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        tabItem.selectedContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        tabItem.normalText = "智能扫描";
        tabItem.selectedText = "智能扫描(重新扫描)";
        tabItem.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        tabItem.normalTextColor = getResources().getColor(R.color.gc_white_clicked);
        tabItem.selectedTextColor = getResources().getColor(R.color.gc_main_color);
        tabItem.dividerWidth = 1;
        tabItem.dividerColor = getResources().getColor(R.color.gc_main_color);
        tabItems[0] = tabItem;

        tabItem = new TextIndicator.TabItem();
        tabItem.normalContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        tabItem.selectedContainerBackground = new ColorDrawable(getResources().getColor(R.color.gc_white));
        tabItem.normalText = "手动选择";
        // The manual tab keeps the same label whether or not it is selected.
        tabItem.selectedText = tabItem.normalText;
        tabItem.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        tabItem.normalTextColor = getResources().getColor(R.color.gc_white_clicked);
        tabItem.selectedTextColor = getResources().getColor(R.color.gc_main_color);
        tabItem.dividerWidth = 1;
        tabItem.dividerColor = getResources().getColor(R.color.gc_main_color);
        tabItems[1] = tabItem;
        return tabItems;
    }

    /**
     * Creates the PageListener lazily, so repeated calls hand back the same instance.
     */
    private PageListener getPageListener() {
        if (pageListener == null) {
            pageListener = new PageListener();
        }
        return pageListener;
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Converts the fractional swipe offset into pixels of slide-bar travel: with a 300px
            // bar, an offset of 0.5 on position 0 moves the bar 150px past the first tab.
            int scrollX = (int) (positionOffset * indicator.getSlideBarWidth());
            indicator.scrollSlideBar(position, scrollX);
        }

        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and for setCurrentItem calls from onTabSelected, so the indicator
            // focus, the adapter position and currentPage all follow the visible page.
            currentPage = position;
            indicator.setFocusedIndex(position);
            pagerAdapter.setCurrentPosition(position);

            // position indexes the fragments in the order they were added in onContentCreated.
            final BaseFragment fragment = fragments.get(position);
            fragment.deliverData(null);
        }
    }

    @Override
    public void onTabSelected(int currentIndex, int lastIndex) {
        // A differing index means a tab switch, and the resulting page change comes back through
        // PageListener.onPageSelected.
        if (currentIndex != lastIndex) {
            viewPager.setCurrentItem(currentIndex);
        } else {
            // Clicking the already selected scan tab triggers a rescan
            if (currentIndex == 0 && fragments != null) {
                for (BaseFragment fragment : fragments) {
                    // The request goes to each fragment in the list, the manual page included, and
                    // not only to the scan page.
                    fragment.getFragmentData(2, null);
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_import_local_video;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitleText("导入本地视频");

        setLeftButton(R.drawable.ic_back, View.VISIBLE);

        viewPager = optView(viewPager, R.id.bf_ilb__vp);
        fragments = new ArrayList<>();
        fragments.add(ImportVideoAutoFragment.newInstance(null));
        fragments.add(ImportVideoManualFragment.newInstance(null));
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(getPageListener());
        viewPager.setCurrentItem(0);

        indicator = optView(indicator, R.id.bf_ilb_ti);
        // The indicator spans the full screen width in pixels as reported by DisplayMetricsConfig,
        // and its slide bar is 1dp tall with no padding.
        indicator.setWidth(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width);
        indicator.setSlideBarPadding(0);
        indicator.setSlideBarHeight(DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 1.0F));
        // Tab 0 is focused at the start, matching the pager's first item.
        indicator.setTabs(createIndicatorItems(), 0);
        // From here on, tab taps call onTabSelected.
        indicator.setObserver(this);
    }

    @Override
    public void onLeftButtonClick() {
        // The left button closes the activity.
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
