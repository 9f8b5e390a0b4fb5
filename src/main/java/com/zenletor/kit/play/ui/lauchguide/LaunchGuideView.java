/*
 * Collects guide items, then build turns each item into its view once and gives that fixed list to
 * a ViewPager adapter. Items added after build don't reach the pager, because the adapter holds
 * its own list. getView returns the pager whether or not build has run.
 */
package com.zenletor.kit.play.ui.lauchguide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch guide: its items' pages in a ViewPager, in the order they were added.
 */
public class LaunchGuideView {
    private final ViewPager pager;
    private final List<GuideImageItem> items = new ArrayList<>();

    public LaunchGuideView(Context context) {
        pager = new ViewPager(context);
    }

    public void addItem(GuideImageItem item) {
        items.add(item);
    }

    public void build() {
        // Pages are built up front and kept, so the pager adds the same view objects again when
        // they scroll back in.
        final List<View> pages = new ArrayList<>();
        for (GuideImageItem item : items) {
            pages.add(item.getView());
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached and is kept in pages for reuse.
                container.removeView((View) object);
            }
        });
    }

    public View getView() {
        return pager;
    }
}
