/*
 * Search screen that shows a list of past searches until a query runs, then swaps to a tabbed
 * result area of three search pages. initData builds historyItems, a header row plus the entries
 * from SearchHistoryManager, and the ItemAdapter over it; initViews binds the views, wires the
 * button, the keyboard action and a text watcher to performSearch or back to the history list, and
 * calls setupTabs. performSearch hands the text to the current tab's ASearchFragment and rebuilds
 * the history when that search returns true; the clear-history dialog reports back through
 * onButtonClick.
 */
package com.zenletor.kit.play.ui.fragment.resource;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.LabelItem;
import com.zenletor.kit.play.domain.device.TextItem;
import com.zenletor.kit.play.domain.store.SearchHistoryManager;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.fragment.resource.search.ASearchFragment;
import com.zenletor.kit.play.ui.fragment.resource.search.LocalSearchFragment;
import com.zenletor.kit.play.ui.fragment.resource.search.OnlineSearchFragment;
import com.zenletor.kit.play.ui.fragment.resource.search.YunSearchFragment;
import com.zenletor.kit.play.ui.holder.SearchContentViewHolder;
import com.zenletor.kit.play.ui.holder.SearchTitleViewHolder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.LinkedList;
import java.util.List;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.ExpandEditText;

/**
 * Implements BaseDialog.DialogCallback so the clear-history dialog opened from the history header
 * can report to onButtonClick.
 */
public class SearchResourceFragment extends BaseFragment implements BaseDialog.DialogCallback {
    private TRecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Rows for the history list: historyHeader first, then the stored entries, or nothing when the
     * store is empty. The same list object is handed to the ItemAdapter and is changed in place.
     */
    private List<LabelItem> historyItems;
    private LabelItem historyHeader;
    private ExpandEditText searchEditText;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout resultLayout;

    @Override
    protected void initViews() {

    }

    /**
     * Empty or null text marks the field invalid, shows a toast and leaves the screen as it is.
     * Otherwise the results area replaces the history list and the query goes to the page selected
     * in viewPager; only when that search returns true is the history list rebuilt from the store.
     */
    private void performSearch(String text){
        if(TextUtils.isEmpty(text)){
            searchEditText.markInvalid();
            ToastUtil.show("请输入你要搜索的影视名称");
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        FragmentPagerItemAdapter pagerAdapter = (FragmentPagerItemAdapter) viewPager.getAdapter();
        // Reads the adapter setupTabs installed and treats the current page as an ASearchFragment.
        ASearchFragment fragment = (ASearchFragment) pagerAdapter.getPage(viewPager.getCurrentItem());
        if(fragment.search(text)) {
            refreshHistory();
        }
    }

    private void setupTabs(){
        Bundle args = new Bundle();
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        pages.add(FragmentPagerItem.of("本地", LocalSearchFragment.class, args));
        pages.add(FragmentPagerItem.of("云播", YunSearchFragment.class, args));
        pages.add(FragmentPagerItem.of("在线", OnlineSearchFragment.class, args));
        final FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        // Switching tabs reruns the search on the new page with whatever the field holds, empty
        // text included, without going through performSearch, so neither the empty check nor the
        // history refresh applies.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getPage(position);
                if (fragment != null && fragment instanceof ASearchFragment) {
                    ((ASearchFragment) fragment).search(searchEditText.getText().toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of three keeps every page alive, so each tab keeps its results
        // while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        recyclerView = findViewOrDefault(recyclerView, view, R.id.id_fragment_resource_search_rv);
        resultLayout = findViewOrDefault(resultLayout, view, R.id.id_fragment_resource_search_result_layout);
        searchEditText = findViewOrDefault(searchEditText, view, R.id.id_fragment_resource_search_et);
        viewPager = findViewOrDefault(viewPager, view, R.id.id_fragment_resource_search_vp);
        tabLayout = findViewOrDefault(tabLayout, view, R.id.id_fragment_resource_search_st);

        view.findViewById(R.id.id_fragment_resource_search_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchEditText.getText().toString());
                // The keyboard is hidden after the search, whether or not the text passed the
                // empty check.
                getBaseActivity().toggleSoftInput(searchEditText, false);
            }
        });

        // Uses the adapter built in initData; if initViews ran first, adapter would still be null
        // here.
        recyclerView.setupLinearLayout(LinearLayoutManager.VERTICAL, adapter, null, 1, Color.LTGRAY);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(EditorInfo.IME_ACTION_SEARCH == actionId){
                    performSearch(searchEditText.getText().toString());
                    getBaseActivity().toggleSoftInput(searchEditText, false);
                }
                // Returning true for every action id consumes the editor event, including actions
                // other than search.
                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field brings back the history list and hides the results; non-empty
                // edits change nothing until a search runs.
                if(TextUtils.isEmpty(s.toString())){
                    resultLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        setupTabs();
    }

    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
        if("clear_history".equals(tag)){
            // 0 is the first button, which showListDialog receives as the confirm label; clearing
            // the store and then refreshing empties the list, header included.
            if(0 == which){
                SearchHistoryManager.getInstance().clearHistory();
                refreshHistory();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_search_main;
    }

    private void refreshHistory(){
        historyItems.clear();
        // The header is added only when the store has entries, so an empty history shows no title
        // row.
        if(SearchHistoryManager.getInstance().getHistory().size() > 0){
            historyItems.add(historyHeader);
            historyItems.addAll(SearchHistoryManager.getInstance().getHistory());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Fills the list the same way refreshHistory does, but tests emptiness with isEmpty
        // instead of size.
        historyItems = new LinkedList<>();
        historyHeader = new TextItem("搜索历史", "清除");
        if(!SearchHistoryManager.getInstance().isEmpty()){
            historyItems.add(historyHeader);
            historyItems.addAll(SearchHistoryManager.getInstance().getHistory());
        }
        // View type 1 is the history title row, 2 a history entry
        SparseArray holders = new SparseArray<>();
        holders.put(1, SearchTitleViewHolder.class);
        holders.put(2, SearchContentViewHolder.class);
        adapter = new ItemAdapter(getContext(), historyItems, holders, new ItemViewHolder.ItemClickListener<LabelItem>() {
            @Override
            public boolean onItemClick(View v, LabelItem data, int position) {
                int viewId = v.getId();
                if(R.id.id_viewholder_search_title_right_tv == viewId){
                    // The clear-history dialog opens only for a title item whose span is 0. Its
                    // result comes back through onButtonClick with tag "clear_history".
                    if(data.getSpan() == 0)
                        showListDialog(getString(R.string.dialog_title_warning), "是否要清除搜索历史？", new String[]{getString(R.string.dialog_btn_info_sure), getString(R.string.dialog_btn_info_cancel)}, SearchResourceFragment.this, "clear_history", true);
                }else if(R.id.id_viewholder_search_content_root == viewId){
                    // Tapping an entry puts its label in the field with the cursor at its end and
                    // searches it right away.
                    searchEditText.setText(data.getLabel());
                    searchEditText.setSelection(data.getLabel().length());
                    performSearch(data.getLabel());
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View v, LabelItem data, int position) {
                return false;
            }
        });
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }

    @Override
    public View createCustomView() {
        return null;
    }
}
