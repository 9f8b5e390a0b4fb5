/*
 * Resource page that hosts four child fragments behind a custom tab bar. initViews wires a
 * FragmentTabLayout to a TabLayout whose indicator is hidden, and adds one tab per title, each
 * with an inflated view carrying the title, a color selector and an icon. The current tab's tag
 * survives view destruction in savedTabTag and recreation in the instance state, and
 * onViewStateRestored reapplies it. On resume, a request placed in the arguments under bundle
 * switches to the tab at its res_type index once.
 */
package com.zenletor.kit.play.ui.fragment.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.LocalResourceFragment;
import com.zenletor.kit.play.ui.fragment.resource.OnlineResourceFragment;
import com.zenletor.kit.play.ui.fragment.resource.SearchResourceFragment;
import com.zenletor.kit.play.ui.fragment.resource.YunResourceFragment;
import com.zenletor.kit.play.ui.view.FragmentTabLayout;

import org.ixrotor.util.Logger;

public class FragmentResource extends BaseFragment {
    private FragmentTabLayout tabLayout;
    /**
     * Read from application resources when the fragment is constructed; the loop in initViews
     * walks this array, so it may hold at most four entries, the length of tabFragments and
     * tabIcons, or indexing them throws.
     */
    private String[] tabTitles = BoboApplication.getInstance().getResources().getStringArray(R.array.arr_res_tabs);
    private Class[] tabFragments = {OnlineResourceFragment.class,YunResourceFragment.class, LocalResourceFragment.class,SearchResourceFragment.class};
    /**
     * The fourth (search) tab reuses the online tab's selector.
     */
    private int[] tabIcons = {R.drawable.selector_tab_res_online,R.drawable.selector_tab_res_yunbo,R.drawable.selector_tab_res_local,R.drawable.selector_tab_res_online};
    private String savedTabTag;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_resource_2;
    }

    private View createTabView(final String title, Drawable drawable,int textColorId){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tab_indicator_res,null,false);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        titleView.setText(title);
        // The text color is parsed from a color-selector XML resource so it follows the tab's
        // state; if parsing fails, the error is logged and the title keeps the color it already
        // had.
        try {
            XmlResourceParser parser = getResources().getXml(textColorId);
            ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), parser);
            parser.close();
            titleView.setTextColor(colorStateList);
        } catch (Exception e) {
            Logger.printException(e);
        }
        // A null drawable leaves the icon view as inflated.
        if(null != drawable){
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        tabLayout = findViewOrDefault(tabLayout,contentView,R.id.id_fragment_resource_ftl);
        TabLayout tl = (TabLayout)contentView.findViewById(R.id.id_fragment_resource_tl);
        // A zero-height indicator hides TabLayout's selection underline.
        tl.setSelectedTabIndicatorHeight(0);
        tabLayout.setup(tl, getChildFragmentManager());
        tabLayout.setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayout.Tab tab = null;
        for(int i=0;i<tabTitles.length;i++){
            Drawable drawable = getResources().getDrawable(tabIcons[i]);
            tab = tl.newTab().setCustomView(createTabView(tabTitles[i],drawable,R.color.selector_color_tab_res));
            tabLayout.addTab(tab,tabFragments[i],new Bundle());
        }
        // Restores the selected tab on recreation by the tag that onSaveInstanceState stored under
        // tab.
        if(null != savedInstanceState){
            tabLayout.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag is read before tabLayout is cleared, so onSaveInstanceState and
        // onViewStateRestored can still use it while the view is gone.
        savedTabTag = tabLayout.getCurrentTabTag();
        tabLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Bundle arguments = getArguments();
        if(null != arguments){
            final Bundle request = arguments.getBundle("bundle");
            if(null != request){
                // res_type is removed so the target tab receives only the remaining extras, under
                // the key bundle; a missing index opens tab 0.
                int tabIndex = request.getInt("res_type",0);
                request.remove("res_type");
                tabLayout.showTab(tabIndex,"bundle",request);
            }
            // Removing the request from the arguments makes it apply once, not on every later
            // resume.
            arguments.remove("bundle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab",null != tabLayout ? tabLayout.getCurrentTabTag() : savedTabTag);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(null != savedInstanceState){
            savedTabTag = savedInstanceState.getString("tab");
        }
        // With no saved state this falls back to the tag kept from onDestroyView, so returning
        // from the back stack reopens the last tab.
        tabLayout.setCurrentTabByTag(savedTabTag);
    }
}
