/*
 * Subclass of TRecyclerView that adds nothing: both constructors only pass their arguments on, and
 * layout inflation uses the two-argument one.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

/**
 * The app's recycler view, used in its layouts.
 */
public class TBRecyclerView extends TRecyclerView {

    public TBRecyclerView(Context context) {
        super(context);
    }

    public TBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
