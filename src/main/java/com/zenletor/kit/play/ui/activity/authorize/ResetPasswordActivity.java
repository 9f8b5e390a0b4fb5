/*
 * Resets a password through SMS verification: a code is requested for a phone number, then
 * submitted to SMSSDK along with the chosen password. On a confirmed code the handler sends the
 * reset task carrying the encrypted password. SMSSDK callbacks pass through smsEventHandler into
 * the static ResetPasswordHandler, which reaches the activity weakly and reads the phoneVerified,
 * pendingPhone and pendingPassword values set by submitReset. No bind check is made beforehand; an
 * unbound number is reported only by the reply in dispatchTask. The handler is created in
 * interceptCreate, before onContentCreated registers the SMS handler; onDestroy unregisters it.
 */
package com.zenletor.kit.play.ui.activity.authorize;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.view.TimerButton;

import java.lang.ref.WeakReference;

import org.dorlerio.android.dialog.ExpandEditText;
import org.ixrotor.util.TextFormatter;
import org.ixrotor.util.Logger;

public class ResetPasswordActivity extends TBoboTitleBaseActivity {

	private ExpandEditText phoneEditText, authCodeEditText, passwordEditText;
	private TimerButton authCodeButton;
	private CheckBox passwordVisibleCheckBox;

	/**
	 * Set to true only when SMSSDK confirms a code; it is cleared when the entered number no
	 * longer matches pendingPhone or a new code is requested.
	 */
	private boolean phoneVerified = false;
	private String pendingPhone;
	private String pendingPassword;

	private ResetPasswordHandler handler;

	/**
	 * Static, with a weak activity reference, so pending messages do not keep a finished activity
	 * alive.
	 */
	private static class ResetPasswordHandler extends Handler {

		WeakReference<ResetPasswordActivity> activityRef;

		ResetPasswordHandler(ResetPasswordActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int event = msg.what;
			int result = msg.arg1;
			Object data = msg.obj;
			// The countdown request posted by the send callback in onClick.
			if (1988 == event) {
				if (null != activityRef) {
					final ResetPasswordActivity activity = activityRef.get();
					if (null != activity) {
						activity.authCodeButton.startCountDown(
								60,
								1,
								activity.getString(R.string.toast_info_user_authcode_btn_time_label));
					}
				}
			} else {
				// Any event carrying a Throwable is shown as a wrong code.
				if (data instanceof Throwable) {
					Throwable throwable = (Throwable) data;
					Logger.logError(throwable.getMessage());
					ToastUtil
							.show(R.string.toast_error_user_authcode_input_error);
				} else {
					if (SMSSDK.EVENT_GET_VERIFICATION_CODE == event) {
						if (SMSSDK.RESULT_COMPLETE == result) {
							ToastUtil
									.show(R.string.toast_info_user_authcode_send_success);
						}
					} else if (SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE == event) {
						// Once the code is confirmed, the reset goes out with the password and
						// phone stored by submitReset.
						if (SMSSDK.RESULT_COMPLETE == result) {
							if (null != activityRef) {
								final ResetPasswordActivity activity = activityRef
										.get();
								if (null != activity) {
									activity.phoneVerified = true;
									activity.resetPassword(
											activity.pendingPassword,
											activity.pendingPhone);
								}
							}
						} else {
							ToastUtil
									.show(R.string.toast_error_user_authcode_input_error);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends task 4145 with the encrypted password; dispatchTask dismisses this wait dialog when
	 * the reply arrives.
	 */
	private void resetPassword(String password, String phone) {
		showMessageDialog(
				getString(R.string.dialog_wait_content_user_resetpw), false,
				null);
		// 4145: reset password request
		sendTask("action_user_relative", 4145,
				new Object[] { User.getEncrypt(password), phone });
	}

	public static void launch(boolean finishCurrent) {
		ActivityStack.getInstance().startActivityFromTop(ResetPasswordActivity.class,
				finishCurrent);
	}

	@Override
	protected boolean interceptCreate(Bundle savedInstanceState) {
		// Created before the base create, so SMSSDK callbacks always have a handler to post to.
		handler = new ResetPasswordHandler(this);
		return super.interceptCreate(savedInstanceState);
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		setTitleText(getString(R.string.resetpw_title_label));
		setLeftButton(R.drawable.ic_back, View.VISIBLE);

		phoneEditText = optView(phoneEditText,
				R.id.id_activity_resetpw_phone_et);
		authCodeEditText = optView(authCodeEditText,
				R.id.id_activity_resetpw_authcode_et);
		passwordEditText = optView(passwordEditText,
				R.id.id_activity_resetpw_password_et);
		authCodeButton = optView(authCodeButton,
				R.id.id_activity_resetpw_authcode_btn);
		passwordVisibleCheckBox = optView(passwordVisibleCheckBox,
				R.id.id_activity_resetpw_password_visible_change_cb);
		findViewById(R.id.id_activity_resetpw_authcode_btn).setOnClickListener(
				this);
		findViewById(R.id.id_activity_resetpw_go_btn).setOnClickListener(this);

		passwordVisibleCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String password = passwordEditText.getText().toString();
						// After the input type changes, the cursor is placed back at the end of
						// the text.
						passwordEditText.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								: InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passwordEditText.setSelection(password.length());
					}
				});
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (EditorInfo.IME_ACTION_GO == actionId)
					submitReset();
				return false;
			}
		});
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {

	}

	/**
	 * Verification counts only for the number last requested or submitted. Unverified: the phone
	 * must be valid, the code non-empty and the password valid; then password and phone are saved
	 * and the code submitted. Verified: only the password is checked before resetting directly, so
	 * a second reset for the same number needs no new code.
	 */
	private void submitReset() {
		String phone = phoneEditText.getText().toString();
		String authCode = authCodeEditText.getText().toString();
		// An empty pendingPhone or a different number forces the code path again.
		if (!(!TextUtils.isEmpty(pendingPhone) && pendingPhone.equals(phone))) {
			phoneVerified = false;
		}
		if (!phoneVerified) {
			if (TextFormatter.isValidPhone(phone)) {
				if (TextUtils.isEmpty(authCode)) {
					ToastUtil.show(R.string.toast_error_user_authcode_empty);
					authCodeEditText.markInvalid();
				} else {
					// the password is sent once the code has been verified
					String password = passwordEditText.getText().toString();
					if (TextUtils.isEmpty(password)
							|| !TextFormatter.isValidPassword(password)) {
						ToastUtil.show(R.string.toast_error_user_password_invalid);
						passwordEditText.markInvalid();
						return;
					}
					pendingPassword = password;
					pendingPhone = phone;
					SMSSDK.submitVerificationCode("86", phone, authCode);
				}
			} else {
				ToastUtil.show(R.string.toast_error_user_phone_invalid);
				phoneEditText.markInvalid();
			}
		} else {
			String password = passwordEditText.getText().toString();
			boolean passwordOK = !TextUtils.isEmpty(password)
					&& TextFormatter.isValidPassword(password);
			if (passwordOK) {
				pendingPassword = password;
				resetPassword(password, phone);
			} else {
				ToastUtil.show(R.string.toast_error_user_password_invalid);
				passwordEditText.markInvalid();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (R.id.id_activity_resetpw_authcode_btn == viewId) {
			String phone = phoneEditText.getText().toString();
			if (!TextUtils.isEmpty(phone) && TextFormatter.isValidPhone(phone)) {
				// The same number, already verified, gets no new code; only a toast is shown.
				if (!TextUtils.isEmpty(pendingPhone)
						&& pendingPhone.equals(phone)) {
					if (phoneVerified) {
						ToastUtil
								.show(R.string.toast_info_user_phone_checking);
						return;
					}
				}
				// another phone, or this one not verified yet: its code is asked for
				phoneVerified = false;
				pendingPhone = phone;
				// The send callback posts 1988, which starts the button countdown in
				// ResetPasswordHandler.
				SMSSDK.getVerificationCode("86", phone,
						new OnSendMessageHandler() {
							public boolean onSendMessage(String country, String number) {
								Message message = Message.obtain();
								message.what = 1988;
								handler.sendMessage(message);
								Logger.print("SMSSDK>>country=" + country + ";number=" + number);
								return false;
							}
						});
			} else {
				ToastUtil.show(R.string.toast_error_user_phone_invalid);
			}
		} else if (R.id.id_activity_resetpw_go_btn == viewId) {
			submitReset();
		}
	}

	/**
	 * Relays SMSSDK's event, result and data onto the handler's thread as what, arg1 and obj.
	 */
	private EventHandler smsEventHandler = new EventHandler() {
		public void afterEvent(int event, int result, Object data) {
			Message msg = Message.obtain();
			msg.what = event;
			msg.arg1 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Only 4145 replies are handled. Status 1 shows success and 2 shows the unbound-phone message;
	 * any other status, for example 3, shows the generic server error.
	 */
	@Override
	public void dispatchTask(Task task) {
		super.dispatchTask(task);
		if ("action_user_relative".equals(task.getAction())) {
			if (4145 == task.getCode()) {
				dismissDialog();
				int errorId = R.string.common_label_error_server;
				if (1 == task.getStatus()) {
					errorId = R.string.toast_info_user_reset_password_success;
				} else if (2 == task.getStatus()) {
					errorId = R.string.toast_info_user_reset_password_failed_phone_unbind;
				}
				ToastUtil.show(errorId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown, so SMSSDK stops calling smsEventHandler for this
		// activity.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		super.onDestroy();
	}
}
