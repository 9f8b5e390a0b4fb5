/*
 * Shows fourteen online video categories as ViewPager tabs and can jump to one on resume.
 * setupTabs registers each category fragment with one Bundle, args, shared by every page, and
 * putInitFragment keeps its "init" entry set to a fragment class name, first for page 0 and later
 * for pages selected before they have a BaseFragment instance. onResume reads a one-shot request
 * from the fragment arguments, maps its category_id through getCategoryPosition to a tab index,
 * selects that tab and then removes the request.
 */
package com.zenletor.kit.play.ui.fragment.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineArmy;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineBaby;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineCar;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineCartoon;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineEntertainment;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineFunny;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineGame;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineMovie;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineNews;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineOri;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineSport;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineTvPlay;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineVariety;
import com.zenletor.kit.play.ui.fragment.resource.online.FragmentOnlineWeiMovie;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OnlineResourceFragment extends BaseFragment {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    protected void initViews() {

    }

    /**
     * Maps a MediaItem category id to the tab index setupTabs gives the matching fragment, e.g.
     * CATEGORY_ID_CARTOON returns 4, the fifth page, FragmentOnlineCartoon. CATEGORY_ID_NULL,
     * CATEGORY_ID_MOVIE and any unlisted id all give 0, the movie tab. The branches must stay in
     * step with the order of the pages.add calls.
     */
    private int getCategoryPosition(int category){
        if(MediaItem.CATEGORY_ID_NULL == category)
            return 0;
        else if (MediaItem.CATEGORY_ID_MOVIE == category)
            return 0;
        else if (MediaItem.CATEGORY_ID_TVPLAY == category)
            return 1;
        else if(MediaItem.CATEGORY_ID_WEI_MOVIE == category)
            return 2;
        else if(MediaItem.CATEGORY_ID_FUNNY == category)
            return 3;
        else if(MediaItem.CATEGORY_ID_CARTOON == category)
            return 4;
        else if (MediaItem.CATEGORY_ID_VARIETY == category)
            return 5;
        else if(MediaItem.CATEGORY_ID_ENTERTAINMENT == category)
            return 6;
        else if(MediaItem.CATEGORY_ID_NEWS == category)
            return 7;
        else if(MediaItem.CATEGORY_ID_GAME == category)
            return 8;
        else if(MediaItem.CATEGORY_ID_SPORT == category)
            return 9;
        else if(MediaItem.CATEGORY_ID_CAR == category)
            return 10;
        else if(MediaItem.CATEGORY_ID_BABY == category)
            return 11;
        else if(MediaItem.CATEGORY_ID_ARMY == category)
            return 12;
        else if(MediaItem.CATEGORY_ID_ORIGINAL == category)
            return 13;
        else {
            // An unknown id lands on the first tab rather than on an out-of-range position.
            return 0;
        }

    }


    /**
     * Writes the class name of the fragment at positions 0 to 3 under the "init" key of args. For
     * any other position it returns early, so "init" keeps whatever class name was last written;
     * e.g. selecting position 6 leaves the previous value in place.
     */
    private void putInitFragment(Bundle args, int position){
        String fragment = null;
        if(0 == position){
            fragment = FragmentOnlineMovie.class.getName();
        }else if(1 == position){
            fragment = FragmentOnlineTvPlay.class.getName();
        }else if(2 == position){
            fragment = FragmentOnlineWeiMovie.class.getName();
        }else if(3 == position){
            fragment = FragmentOnlineFunny.class.getName();
        }else
            return;
        args.putString("init", fragment);
    }

    private void setupTabs() {
        // One Bundle instance is passed to all fourteen pages, so a later putInitFragment call
        // changes the very object each page item was given.
        final Bundle args = new Bundle();
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        pages.add(FragmentPagerItem.of("电影", FragmentOnlineMovie.class, args));
        pages.add(FragmentPagerItem.of("电视剧", FragmentOnlineTvPlay.class, args));
        pages.add(FragmentPagerItem.of("微电影", FragmentOnlineWeiMovie.class, args));
        pages.add(FragmentPagerItem.of("搞笑", FragmentOnlineFunny.class, args));
        pages.add(FragmentPagerItem.of("动漫", FragmentOnlineCartoon.class, args));
        pages.add(FragmentPagerItem.of("综艺", FragmentOnlineVariety.class, args));
        pages.add(FragmentPagerItem.of("娱乐", FragmentOnlineEntertainment.class, args));
        pages.add(FragmentPagerItem.of("资讯", FragmentOnlineNews.class, args));
        pages.add(FragmentPagerItem.of("游戏", FragmentOnlineGame.class, args));
        pages.add(FragmentPagerItem.of("体育", FragmentOnlineSport.class, args));
        pages.add(FragmentPagerItem.of("汽车", FragmentOnlineCar.class, args));
        pages.add(FragmentPagerItem.of("母婴", FragmentOnlineBaby.class, args));
        pages.add(FragmentPagerItem.of("军事", FragmentOnlineArmy.class, args));
        pages.add(FragmentPagerItem.of("原创", FragmentOnlineOri.class, args));

        // Seeds "init" with FragmentOnlineMovie's class name, matching the page shown first
        // because setCurrentItem(0) follows.
        putInitFragment(args, 0);

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = adapter.getPage(position);
                // A created BaseFragment page is notified with deliverData(null); otherwise the
                // shared args get the "init" class name for this position, e.g. position 2 writes
                // FragmentOnlineWeiMovie's name.
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).deliverData(null);
                }else {
                    putInitFragment(args, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        tabLayout = findViewOrDefault(tabLayout, view, R.id.id_fragment_resource_online_st);
        viewPager = findViewOrDefault(viewPager, view, R.id.id_fragment_resource_online_vp);

        setupTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_online;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Jump to the requested category once, then drop the request
        Bundle arguments = getArguments();
        // With no arguments at all, nothing is selected and the current tab stays.
        if(null != arguments){
            Bundle request = arguments.getBundle("bundle");
            if(null != request){
                // A request without category_id defaults to CATEGORY_ID_NULL, which maps to tab 0.
                int position = getCategoryPosition(request.getInt("category_id", MediaItem.CATEGORY_ID_NULL));
                viewPager.setCurrentItem(position);
            }
            // Removing the entry after handling it makes the jump happen once; a later onResume
            // finds no request and keeps the user's current tab. The removal also runs when
            // request was null.
            arguments.remove("bundle");
        }
    }
}
