package org.dorlerio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog whose content EnhanceDialog builds when it is first shown.
 */
public class BaseDialog extends Dialog {

	/**
	 * Gets a dialog's button presses (0-based index), list picks and cancel, each with the
	 * dialog's tag and result.
	 */
	public interface DialogCallback {
		void onButtonClick(BaseDialog dialog, Object data, Object result, int which);

		default void onItemClick(BaseDialog dialog, Object data, Object result, int position) {
		}

		default void onDialogCancel(BaseDialog dialog, Object data, Object result, int which) {
		}
	}

	/**
	 * One edit field of a form dialog; its typed text is the result under key.
	 */
	public static class FormField {
		public String key;
		public String label;
		public String hint;
		public String text;
		public int inputType;
		public boolean showLabel;
		public int lines = 1;
		public EditText editText;

		public FormField(String key, String label, String hint, String text, int inputType, boolean showLabel) {
			this.key = key;
			this.label = label;
			this.hint = hint;
			this.text = text;
			this.inputType = inputType;
			this.showLabel = showLabel;
		}
	}

	final EnhanceDialog enhanceDialog;
	DialogCallback callback;
	private int dialogType;

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		enhanceDialog = new EnhanceDialog(context, this, getWindow());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enhanceDialog.show();
	}

	@Override
	public void cancel() {
		super.cancel();
		if (callback != null) {
			callback.onDialogCancel(this, getTag(), null, -1);
		}
	}

	public Object getResult() {
		return enhanceDialog.getResult();
	}

	public void setMessage(CharSequence message) {
		enhanceDialog.setMessage(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		enhanceDialog.setTitle(title);
	}

	public Object getTag() {
		return enhanceDialog.getData();
	}

	public void setTag(Object tag) {
		enhanceDialog.setData(tag);
	}

	/**
	 * The result handed to the callback in place of the form's values.
	 */
	public void setExtra(Object extra) {
		enhanceDialog.setResultData(extra);
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public void setCustomView(View view) {
		enhanceDialog.setCustomView(view);
		if (isShowing()) {
			enhanceDialog.attachCustomView();
		}
	}

	public void setSize(int width, int height) {
		enhanceDialog.setWindowSize(width, height);
		if (isShowing()) {
			getWindow().setLayout(width, height);
		}
	}

	/**
	 * Whether a button press also dismisses the dialog.
	 */
	public void setAutoDismiss(boolean autoDismiss) {
		enhanceDialog.setAutoDismiss(autoDismiss);
	}
}
