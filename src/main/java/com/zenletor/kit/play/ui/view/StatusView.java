/*
 * Builds a fixed image-above-text panel and swaps its content by state. init creates a vertical,
 * centered LinearLayout holding an ImageView and a TextView, hands it to the base class through
 * setView and starts in the empty display. onStateChanged reads the three stored texts, so the
 * text setters store a new string and then call refresh from the base class. The views exist only
 * after init has run, and onStateChanged and the setters rely on them.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.EmptyViewHelper;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;

/**
 * ItemAdapter扩展EmptyView封装
 */
public class StatusView extends EmptyViewHelper {

    /**
     * 默认的根View
     */
    private LinearLayout container;
    /**
     * 图片View
     */
    private ImageView imageView;
    /**
     * 文本View
     */
    private TextView textView;

    /**
     * 加载时提示的文本信息
     */
    private String loadingText;
    /**
     * 没有数据提示的文本信息
     */
    private String noDataText;
    /**
     * 出错提示的文本信息
     */
    private String errorText;

    public StatusView(Context context) {
        super(context);
    }

    @Override
    public void onStateChanged(int nextState) {
        // Loading hides the image and shows only the text, while empty and error show both. Any
        // other state value leaves the views as they are.
        if (STATE_LOADING == nextState) {
            imageView.setVisibility(View.GONE);
            textView.setText(loadingText);
        } else if (STATE_EMPTY == nextState) {
            imageView.setVisibility(View.VISIBLE);
            textView.setText(noDataText);
        } else if (STATE_ERROR == nextState) {
            imageView.setVisibility(View.VISIBLE);
            textView.setText(errorText);
        }
    }

    public void setChildVisibility(int id, int visibility) {
        // No progress view is built here, so requests for that id are dropped. Ids other than the
        // image or text id are also ignored.
        if (id == R.id.id_dev_progress_view) {
            // 暂无指示器
            return;
        }
        if (id == R.id.id_dev_image_view) {
            imageView.setVisibility(visibility);
        } else if (id == R.id.id_dev_text_view) {
            textView.setVisibility(visibility);
        }
    }


    @Override
    protected void init(Context context) {
        loadingText = context.getString(R.string.ev_load_text);
        noDataText = context.getString(R.string.ev_load_text_no_data);
        // The error text is fixed here, unlike the other two, which come from string resources. No
        // setter in this class replaces it.
        errorText = "获取数据失败，点击重试~";

        container = new LinearLayout(context);
        container.setId(R.id.id_dev_root_view);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        //默认的图片居中
        imageView = new ImageView(context);
        imageView.setId(R.id.id_dev_image_view);

        container.addView(imageView);
        //默认的文本提示信息位于图片下面
        textView = new TextView(context);
        textView.setId(R.id.id_dev_text_view);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.gc_light_black));
        // The size is in pixels and is taken from the application's resources rather than from the
        // passed context.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BoboApplication.getInstance().getResources().getDimension(R.dimen.main_text_size_small));

        container.addView(textView);

        //设置默认的顶级View为LinearLayout
        setView(container);

        //构造器中要设置默认的空显示
        showEmpty();
    }

    /**
     * 设置当前加载中的提示信息
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        refresh();
    }

    /**
     * 设置图片资源
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 设置没有数据的提示信息
     */
    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
        refresh();
    }
}
