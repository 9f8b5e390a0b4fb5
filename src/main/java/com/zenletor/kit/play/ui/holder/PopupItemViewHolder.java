package com.zenletor.kit.play.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.core.ListItem;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.device.ThumbnailSpec;

/**
 * PopWindow Item View Holder
 */

public class PopupItemViewHolder extends ItemViewHolder {
    ImageView leftIcon;
    ImageView rightIcon;
    TextView textView;
    LinearLayout background;

    @Override
    protected void onViewCreated(View itemView) {
        // Views are looked up through itemView, and no click listener is set in this holder.
        leftIcon = (ImageView) itemView.findViewById(R.id.pop_iv_left);
        rightIcon = (ImageView) itemView.findViewById(R.id.pop_iv_right);
        textView = (TextView) itemView.findViewById(R.id.pop_tv);
        background = (LinearLayout) itemView.findViewById(R.id.pop_window_item_bg);
    }

    /**
     * @param item       对应显示的数据
     * @param position   当前显示数据的位置
     * @param totalCount 当前显示数据的总个数
     */
    @Override
    public void bind(ListItem item, final int position, int totalCount, Object... payloadArray) {
        super.bind(item, position, totalCount);

        if (item != null && item instanceof ThumbnailSpec) {
            ThumbnailSpec bean = (ThumbnailSpec) item;
            // An empty label leaves the previous text in place.
            if (!TextUtils.isEmpty(bean.label)) {
                textView.setText(bean.label);
            }
            // A background of -1 means no custom background. Any other value is used as a drawable
            // resource id.
            if (-1 != bean.backgroundRes) {
                background.setBackgroundResource(bean.backgroundRes);
            } else {
                // The default background depends on position. A single item gets the single style;
                // otherwise the first, last and middle rows differ, so 3 items get top, middle,
                // bottom.
                if (totalCount == 1)
                    background.setBackgroundResource(R.drawable.popwindow_ios_style_item_single_selector);
                else if (0 == position)// 第1个item
                    background.setBackgroundResource(R.drawable.popwindow_item_top_selector);
                else if ((totalCount - 1) == position)// 最后1个item
                    background.setBackgroundResource(R.drawable.popwindow_item_bottom_selector);
                else
                    background.setBackgroundResource(R.drawable.popwindow_item_midle_selector);
            }

            // -1 hides an icon.
            leftIcon.setVisibility(-1 != bean.leftIconRes ? View.VISIBLE : View.GONE);
            if (-1 != bean.leftIconRes)
                leftIcon.setImageResource(bean.leftIconRes);
            // A text colour of -1 keeps the layout's text color.
            if (-1 != bean.textColorRes) {
                BoboApplication app = BoboApplication.getInstance();
                textView.setTextColor(app.getResources().getColor(bean.textColorRes));
            }
            rightIcon.setVisibility(-1 != bean.rightIconRes ? View.VISIBLE : View.GONE);
            if (-1 != bean.rightIconRes)
                rightIcon.setImageResource(bean.rightIconRes);
        }
    }

    /**
     * @return 弹出窗布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_common_bottom_up_items;
    }

    /**
     * @return 该函数内部为null ,使用布局文件创建视图
     */
    @Override
    protected View createView() {
        return null;
    }
}
