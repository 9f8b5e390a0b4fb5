/*
 * Binds the shared title bar layout and acts as click listener for the left button, the right
 * button and the whole bar. Every click goes to the delegate's onViewClick, which decides by view
 * id. The setters look up their view on each call.
 */
package com.zenletor.kit.play.ui.title;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.common.BaseViewDelegate;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.ui.view.ClickImageView;

public class TitleBar extends BaseViewDelegate implements View.OnClickListener {

	public void setLeftButtonIcon(int iconRes) {
		findView(R.id.id_base_title_left_btn, ClickImageView.class).setImageResource(iconRes);
	}

	public void setLeftButtonVisible(int visibility) {
		findView(R.id.id_base_title_left_btn, ClickImageView.class).setVisibility(visibility);
	}
	
	@Override
	public void attach(Bundle savedInstanceState, View view) {
		super.attach(savedInstanceState, view);
		findView(R.id.id_base_title_left_btn, ClickImageView.class).setOnClickListener(this);
		findView(R.id.id_base_title_right_btn, ClickImageView.class).setOnClickListener(this);
		findView(R.id.id_base_title_bar_layout, LinearLayout.class).setOnClickListener(this);
	}
	
	public void setTitle(String title) {
		findView(R.id.id_base_title_label_tv, TextView.class).setText(title);
	}

	public int getLayoutResId() {
		return R.layout.view_base_title;
	}

	@Override
	public void onClick(View v) {
		// No filtering happens here. Taps on the bar background reach the delegate in the same way
		// as button taps.
		getDelegate().onViewClick(v);
	}
}
