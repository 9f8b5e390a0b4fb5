package org.dorlerio.android.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Makes the dialogs; each takes an icon (0 for none), a style (0 for the default one) and a tag
 * that the callback gets back.
 */
public class DialogFactory {

	private static BaseDialog build(Context context, int iconResId, int styleResId, int defaultStyle, CharSequence title,
			String[] buttons, BaseDialog.DialogCallback callback, Object tag) {
		BaseDialog dialog = new BaseDialog(context, styleResId != 0 ? styleResId : defaultStyle);
		if (iconResId > 0) {
			dialog.enhanceDialog.setIconResId(iconResId);
		}
		dialog.enhanceDialog.setTitle(title);
		dialog.enhanceDialog.setItemNames(buttons, callback);
		dialog.callback = callback;
		dialog.setTag(tag);
		return dialog;
	}

	/**
	 * A message with a spinning progress bar and no buttons.
	 */
	public static BaseDialog create(Context context, int iconResId, int styleResId, CharSequence title, String message,
			boolean cancelable, Object tag) {
		BaseDialog dialog = build(context, iconResId, styleResId, DialogResources.StyleIds.easy_dialog_style_progress, title,
				null, null, tag);
		dialog.enhanceDialog.setLayoutResId(DialogResources.LayoutIds.ed_easy_progress_dialog);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static BaseDialog create(Context context, int iconResId, int styleResId, String title, String message,
			String[] buttons, BaseDialog.DialogCallback callback, Object tag) {
		BaseDialog dialog = build(context, iconResId, styleResId, DialogResources.StyleIds.easy_dialog_style1, title,
				buttons, callback, tag);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * A form: its result is a Map of each field's key to its typed text.
	 */
	public static BaseDialog create(Context context, int iconResId, int styleResId, String title, List<BaseDialog.FormField> fields,
			String[] buttons, BaseDialog.DialogCallback callback, Object tag) {
		BaseDialog dialog = build(context, iconResId, styleResId, DialogResources.StyleIds.easy_edit_dialog_style1, title,
				buttons, callback, tag);
		dialog.enhanceDialog.setItems(fields);
		return dialog;
	}

	public static BaseDialog create(Context context, int iconResId, int styleResId, String title, View view,
			String[] buttons, BaseDialog.DialogCallback callback, Object tag) {
		BaseDialog dialog = build(context, iconResId, styleResId, DialogResources.StyleIds.easy_dialog_style1, title,
				buttons, callback, tag);
		dialog.setCustomView(view);
		return dialog;
	}

	/**
	 * A list whose picks reach onItemClick: choiceMode 400 plain, 401 single choice, 402 multiple
	 * choice, with checkedItems holding the choices.
	 */
	public static BaseDialog create(Context context, int iconResId, int styleResId, String title, String[] items,
			boolean[] checkedItems, int choiceMode, String[] buttons, BaseDialog.DialogCallback callback, Object tag) {
		BaseDialog dialog = build(context, iconResId, styleResId, DialogResources.StyleIds.easy_dialog_style1, title,
				buttons, callback, tag);
		dialog.enhanceDialog.setChoiceItems(items, checkedItems, choiceMode);
		return dialog;
	}
}
