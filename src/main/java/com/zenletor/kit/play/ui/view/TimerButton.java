/*
 * Disables the button and shows a formatted countdown while a CountDownTimer runs, then restores
 * the earlier text and re-enables the button. The counting flag makes repeated startCountDown
 * calls during a run do nothing.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 计时按钮
 *
 */
public class TimerButton extends AppCompatButton {
	
	private boolean counting = false;
	private CharSequence originalText;
	private String format;

	public TimerButton(Context context) {
		super(context);
	}

	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param duration 持续的时间
	 * @param countDownInterval 频率
	 * @param tickInfo 倒计时文本格式
	 */
	public void startCountDown(int duration, int countDownInterval, String tickInfo) {
		if(counting) {
			return ;
		}
		format = tickInfo;
		originalText = getText();
		setEnabled(false);
		counting = true;
		// Both arguments are in seconds and are converted to milliseconds here.
		new CountDownTask(duration * 1000, countDownInterval * 1000).start();

	}
	
	class CountDownTask extends CountDownTimer {

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setEnabled(true);
			setText(originalText);
			counting = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The format receives the whole seconds remaining as a long, truncated, so 59500 ms
			// shows 59. tickInfo therefore needs an integer specifier such as %d.
			setText(String.format(format, millisUntilFinished/1000));
		}
		
	}
}
