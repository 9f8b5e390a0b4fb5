/*
 * Shows a KeyEntity as a single clickable text label whose text and selected state come from the
 * entity. onViewCreated looks the label up in the layout named by getLayoutId, while createView
 * builds a padded, centered TextView in code and assigns it to the same label field. bind then
 * updates whichever TextView was assigned to label last. Clicks on the label go to this holder as
 * its listener.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.entity.KeyEntity;
import org.ixrotor.util.DisplayMetricsConfig;

public class InterestLabelViewHolder extends ItemViewHolder<KeyEntity> {
    private TextView label;

    @Override
    protected void onViewCreated(final View view) {
        label = (TextView) view.findViewById(R.id.id_viewholder_interest_label_tv);
        label.setOnClickListener(this);
    }

    @Override
    public void bind(KeyEntity item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        // The label's selected state is what any state-aware background or text color set on it
        // reacts to, so a selected entity changes how the label looks.
        label.setSelected(item.isSelected());
        label.setText(item.getKey());
    }

    @Override
    protected View createView() {
        final FrameLayout rootView = new FrameLayout(BoboApplication.getInstance());
        final TextView tv = new TextView(BoboApplication.getInstance());
        // The 50 dp value pads the label on its left and right and also pads the root frame at its
        // top and bottom; the 10 dp value pads the label at its top and bottom.
        final int horizontalPadding = DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 50);
        final int verticalPadding = DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 10);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setPadding(0, horizontalPadding, 0, horizontalPadding);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tv.setBackgroundResource(R.drawable.bg_activity_interest_label);
        tv.setTextColor(getContext().getResources().getColor(R.color.selector_text_color_lightblack_to_white));
        tv.setOnClickListener(this);
        rootView.addView(tv, layoutParams);

        label = tv;
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_interest;
    }
}
