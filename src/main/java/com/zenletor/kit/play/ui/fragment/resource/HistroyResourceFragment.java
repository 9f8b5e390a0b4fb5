/*
 * Fragment whose overrides are all empty: getLayoutId returns 0 and createCustomView returns null,
 * so it supplies neither a layout resource nor a custom view and sets up no data or views.
 */
package com.zenletor.kit.play.ui.fragment.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenletor.kit.play.ui.fragment.BaseFragment;

public class HistroyResourceFragment extends BaseFragment {
    @Override
    protected void initViews() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View createCustomView() {
        return null;
    }
}
