package org.dorlerio.android.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * An EditText that shows when its content is invalid.
 */
public class ExpandEditText extends EditText {

	public ExpandEditText(Context context) {
		super(context);
	}

	public ExpandEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shakes the field and puts the caret at its end, ready to be corrected.
	 */
	public void markInvalid() {
		requestFocus();
		setSelection(length());
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(4));
		startAnimation(shake);
	}
}
