package com.zenletor.kit.play.ui.view.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.listview.ItemAdapter;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.device.ThumbnailSpec;
import com.zenletor.kit.play.ui.holder.PopupItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.DisplayMetricsConfig;

/**
 *
 * 对话框帮助类
 */
public class DialogHelper {
    /**
     * Dialog监听器
     */
    public interface DialogItemListener {
        void onClickItem(View view, int position, Object tag);
    }

    /**
     * 自定义布局Dialog
     *
     * @param animationStyle 动画效果
     * @param show           是否立即显示
     * @return 当前的Dialog
     */
    public static Dialog showCustomDialog(View view, int animationStyle, int gravity,
                                          int xoff, int yoff, int width, int height, boolean show) {
        // Uses the top activity rather than the application, because a dialog needs an activity
        // window. Width, height and offsets are in pixels.
        final Dialog dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.PopwindowIosStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        lp.x = xoff;
        lp.y = yoff;
        window.setAttributes(lp);
        window.setWindowAnimations(animationStyle);
        dialog.setCanceledOnTouchOutside(true);//touch others nearby to dismiss.
        if (show) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 简化版列表弹框
     *
     * @param itemStrings    条目列表文本内容
     * @param lastText       底部文本内容，如果为null,则表示隐藏
     * @param dialogListener 点击监听器
     * @param tag            操作类型标志
     * @param selectedIndex  选中的索引
     */
    public static Dialog showSimpleList(String[] itemStrings, String lastText, DialogHelper.DialogItemListener dialogListener, Object tag, int selectedIndex) {
        // Passing null resource arrays leaves the builder defaults for every item.
        return showOptionsDialog(itemStrings, lastText, null, null, null, null, dialogListener, tag, selectedIndex);
    }

    /**
     * 显示选项对话框
     *
     * @param texts          选项文本列表
     * @param lastText       底部文本内容
     * @param textColorResArr  文字颜色
     * @param rightIconResArr  右侧图标
     * @param leftIconResArr   左侧图标
     * @param backgroundResArr 背景
     * @param style          动画类型
     * @param gravity        弹框位置
     * @param xoff           x偏移量
     * @param yoff           y偏移量
     * @param dialogListener 监听器
     * @param tag            操作类型标志
     * @param selectedIndex  选中的下标
     */
    public static Dialog showOptionsDialogFull(String[] texts, String lastText, int[] textColorResArr, int[] rightIconResArr, int[] leftIconResArr, int[] backgroundResArr,
                                               int style, int gravity, int xoff, int yoff, boolean show, final DialogHelper.DialogItemListener dialogListener, final Object tag, int selectedIndex) {
        View dialogView = LayoutInflater.from(BoboApplication.getInstance()).inflate(R.layout.popwindow_common_bottom_up_layout, null);
        final Dialog dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.PopwindowIosStyle);
        ListView listView = (ListView) dialogView.findViewById(R.id.listview);
        TextView tv = (TextView) dialogView.findViewById(R.id.lastTv);
        if (!TextUtils.isEmpty(lastText)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(lastText);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogListener != null) {
                        // The footer reports position -1 so callers can tell it apart from the
                        // list items. The dialog closes after every callback.
                        dialogListener.onClickItem(view, -1, tag);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            tv.setVisibility(View.GONE);
        }
        List<ThumbnailSpec> items = new ArrayList<>();
        // Empty texts are skipped, so the position passed to the listener counts only the kept
        // items. Non-null resource arrays and selectedIndex use the original index, so each array must
        // be at least as long as texts.
        for (int i = 0; i < texts.length; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                ThumbnailSpec.Builder builder = new ThumbnailSpec.Builder(texts[i]);
                if (textColorResArr != null) {
                    builder.setTextColorRes(textColorResArr[i]);
                }
                if (rightIconResArr != null) {
                    builder.setRightIconRes(rightIconResArr[i]);
                }
                if (leftIconResArr != null) {
                    builder.setLeftIconRes(leftIconResArr[i]);
                }
                if (backgroundResArr != null) {
                    builder.setBackgroundRes(backgroundResArr[i]);
                }
                if (i == selectedIndex) {
                    listView.setSelection(selectedIndex);
                }
                items.add(builder.build());
            }
        }
        SparseArray holderClass = new SparseArray<>();
        // Every item uses view type 0, so one holder class serves all rows.
        holderClass.put(0, PopupItemViewHolder.class);
        ItemAdapter adapter = new ItemAdapter(BoboApplication.getInstance(), items, holderClass, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (dialogListener != null) {
                    dialogListener.onClickItem(view, position, tag);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog spans the screen minus 20 dp. For example, 1080 px at density 3 gives 1080 -
        // 60 = 1020 px.
        lp.width = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - DisplayMetricsConfig.dpToPx(BoboApplication.getInstance(), 20f);
        lp.gravity = gravity;
        lp.x = xoff;
        lp.y = yoff;
        window.setAttributes(lp);
        window.setWindowAnimations(style);
        dialog.setCanceledOnTouchOutside(true);
        if (show) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示选项对话框
     *
     * @param texts          选项文本列表
     * @param lastText       底部文本内容
     * @param textColorResArr  文字颜色
     * @param rightIconResArr  右侧图标
     * @param leftIconResArr   左侧图标
     * @param backgroundResArr 背景
     * @param dialogListener 监听器
     * @param tag            操作类型标志
     * @param selectedIndex  选中的下标
     */
    public static Dialog showOptionsDialog(String[] texts, String lastText, int[] textColorResArr, int[] rightIconResArr, int[] leftIconResArr, int[] backgroundResArr,
                                           DialogHelper.DialogItemListener dialogListener, final Object tag, int selectedIndex) {
        // Shown at once at the bottom with no offset, sliding up from below.
        return showOptionsDialogFull(texts, lastText, textColorResArr, rightIconResArr, leftIconResArr, backgroundResArr, R.style.AnimationStyleDialogPopwindow_frombottom,
                Gravity.BOTTOM, 0, 0, true, dialogListener, tag, selectedIndex);
    }
}
