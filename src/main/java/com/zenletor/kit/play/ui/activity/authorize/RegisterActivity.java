/*
 * Drives account sign-up: the form's fields are checked locally, a phone number is checked for an
 * existing binding through a task, and an SMS code is requested and then verified through SMSSDK.
 * Only after the code is confirmed, or when no phone is given, is the register task sent. SMS
 * callbacks arrive through smsEventHandler, are turned into Messages and handled by the static
 * RegisterHandler, which reaches the activity through a weak reference. Click handling, the
 * handler and dispatchTask share phoneState, phoneVerified and the pending* values. The handler is
 * created in interceptCreate, before onContentCreated registers the SMS event handler; onDestroy
 * unregisters it.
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

public class RegisterActivity extends TBoboTitleBaseActivity {

	private ExpandEditText usernameEditText, phoneEditText, authCodeEditText,
			passwordEditText, nicknameEditText;
	private TimerButton authCodeButton;
	private CheckBox passwordVisibleCheckBox;

	private boolean phoneVerified = false;
	/**
	 * Phone check state: -1 before any check, 1 while the bind check task is out, 2 when the reply
	 * says the number is unbound, 3 when it is bound, and -2 after a failed check; only state 2
	 * lets the code button request an SMS.
	 */
	private int phoneState = -1;
	/**
	 * Form values are saved when a code is submitted, so the handler can register with them once
	 * SMSSDK confirms the code; pendingPhone also records which number the state and verification
	 * flags belong to.
	 */
	private String pendingUsername;
	private String pendingPassword;
	private String pendingPhone;
	private String pendingNickname;

	private RegisterHandler handler;

	/**
	 * Static, holding the activity only weakly, so queued messages do not keep a finished activity
	 * alive; once the activity is gone, the branches that need it do nothing.
	 */
	private static class RegisterHandler extends Handler {

		WeakReference<RegisterActivity> activityRef;

		RegisterHandler(RegisterActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int event = msg.what;
			int result = msg.arg1;
			Object data = msg.obj;
			// 1988 is the what value posted by the send callback in onClick, and it starts the
			// code button's countdown with 60, 1 and the time label.
			if (1988 == event) {
				if (null != activityRef) {
					final RegisterActivity activity = activityRef.get();
					if (null != activity) {
						activity.authCodeButton.startCountDown(
								60,
								1,
								activity.getString(R.string.toast_info_user_authcode_btn_time_label));
					}
				}
			} else {
				// Any SMSSDK event carrying a Throwable is reported as a wrong code, whichever
				// event it was.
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
						// A confirmed code marks the phone verified and registers at once with the
						// values that submitRegister saved.
						if (SMSSDK.RESULT_COMPLETE == result) {
							if (null != activityRef) {
								final RegisterActivity activity = activityRef
										.get();
								if (null != activity) {
									activity.phoneVerified = true;
									activity.registerUser(
											activity.pendingUsername,
											activity.pendingPassword,
											activity.pendingPhone,
											activity.pendingNickname);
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
	 * The password goes out only as User.getEncrypt's result, and dispatchTask closes this wait
	 * dialog when the 4113 reply arrives.
	 */
	private void registerUser(String username, String password, String phone, String nickname) {
		showMessageDialog(
				getString(R.string.dialog_wait_content_user_register), false,
				null);
		// 4113: register request
		sendTask("action_user_relative", 4113,
				new Object[] { username, User.getEncrypt(password), phone, nickname });
	}

	public static void launch(boolean finishCurrent) {
		ActivityStack.getInstance().startActivityFromTop(RegisterActivity.class,
				finishCurrent);
	}

	@Override
	protected boolean interceptCreate(Bundle savedInstanceState) {
		// Set before the base create runs, so any SMS callback posted later finds a handler.
		handler = new RegisterHandler(this);
		return super.interceptCreate(savedInstanceState);
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		setTitleText(getString(R.string.register_title_label));
		setLeftButton(R.drawable.ic_back, View.VISIBLE);
		setRightButton(getString(R.string.register_title_label), View.VISIBLE);

		usernameEditText = optView(usernameEditText,
				R.id.id_activity_register_username_et);
		phoneEditText = optView(phoneEditText,
				R.id.id_activity_register_phone_et);
		authCodeEditText = optView(authCodeEditText,
				R.id.id_activity_register_authcode_et);
		passwordEditText = optView(passwordEditText,
				R.id.id_activity_register_password_et);
		nicknameEditText = optView(nicknameEditText,
				R.id.id_activity_register_nickname_et);
		authCodeButton = optView(authCodeButton,
				R.id.id_activity_register_authcode_btn);
		passwordVisibleCheckBox = optView(passwordVisibleCheckBox,
				R.id.id_activity_register_password_visible_change_cb);
		findViewById(R.id.id_activity_register_authcode_btn).setOnClickListener(
				this);
		findViewById(R.id.id_activity_register_go_btn).setOnClickListener(this);

		// After the input type changes, the cursor is set back to the end of the existing text.
		passwordVisibleCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String password = passwordEditText.getText().toString();
						passwordEditText.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								: InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passwordEditText.setSelection(password.length());
					}
				});
		// Leaving the phone field starts the bind check early, so the state is often known before
		// the code button is tapped.
		phoneEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							checkPhone();
						}
					}
				});
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (EditorInfo.IME_ACTION_GO == actionId)
					submitRegister();
				return false;
			}
		});
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		submitRegister();
	}

	/**
	 * Skips the request when the current number is the one last checked and its check is running
	 * or has finished. For a new number, or after state -1 or -2, it sets state 1, clears
	 * verification if the number changed and sends task 4129. An empty or invalid number sends
	 * nothing and leaves the state as it was.
	 */
	private void checkPhone() {
		String phone = phoneEditText.getText().toString();
		if (!TextUtils.isEmpty(pendingPhone) && pendingPhone.equals(phone)
				&& -1 != phoneState && -2 != phoneState) {
			// no or repeat check
		} else {
			if (!TextUtils.isEmpty(phone) && TextFormatter.isValidPhone(phone)) {
				phoneState = 1;
				if (!phone.equals(pendingPhone)) {
					phoneVerified = false;
				}
				pendingPhone = phone;
				// 4129: phone bind state check
				sendTask("action_user_relative", 4129,
						new Object[] { phone });
			}
		}
	}

	/**
	 * Checks username, then nickname (non-empty and at most 20 characters, so 21 fails), then
	 * password; the first failure shows a toast, marks that field and stops. If the phone field is
	 * empty, or the same number is already verified, it registers at once. Otherwise a valid phone
	 * with a non-empty code saves the form and submits the code, and the handler registers on
	 * success.
	 */
	private void submitRegister() {
		String username = usernameEditText.getText().toString();
		boolean usernameOK = !TextUtils.isEmpty(username)
				&& TextFormatter.isValidUsername(username);
		if (usernameOK) {
			String nickname = nicknameEditText.getText().toString();
			boolean nicknameOK = !TextUtils.isEmpty(nickname)
					&& (nickname.length() <= 20);
			if (nicknameOK) {
				String password = passwordEditText.getText().toString();
				boolean passwordOK = !TextUtils.isEmpty(password)
						&& TextFormatter.isValidPassword(password);
				if (passwordOK) {
					String phone = phoneEditText.getText().toString();
					String authCode = authCodeEditText.getText().toString();
					// An edited number cancels an earlier verification, so the code must be
					// submitted again for the new one.
					if (!TextUtils.isEmpty(pendingPhone) && !pendingPhone
							.equals(phone)) {
						phoneVerified = false;
					}
					if (!TextUtils.isEmpty(phone) && !phoneVerified) {
						if (TextFormatter.isValidPhone(phone)) {
							if (TextUtils.isEmpty(authCode)) {
								ToastUtil
										.show(R.string.toast_error_user_authcode_empty);
							} else {
								pendingUsername = username;
								pendingPassword = password;
								pendingPhone = phone;
								pendingNickname = nickname;
								SMSSDK.submitVerificationCode("86", phone,
										authCode);
							}
						} else {
							ToastUtil
									.show(R.string.toast_error_user_phone_invalid);
						}
					} else {
						registerUser(username, password, phone, nickname);
					}
				} else {
					ToastUtil
							.show(R.string.toast_error_user_password_invalid);
					passwordEditText.markInvalid();
				}
			} else {
				ToastUtil
						.show(R.string.toast_error_user_nickname_invalid);
				nicknameEditText.markInvalid();
			}
		} else {
			ToastUtil
					.show(R.string.toast_error_user_username_invalid);
			usernameEditText.markInvalid();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (R.id.id_activity_register_authcode_btn == viewId) {
			String phone = phoneEditText.getText().toString();
			if (!TextUtils.isEmpty(phone) && TextFormatter.isValidPhone(phone)) {
				// Switching to a different number resets the state to -1, so that checkPhone below
				// sends a fresh bind check instead of skipping.
				if (!TextUtils.isEmpty(pendingPhone)
						&& !pendingPhone.equals(phone)) {
					phoneState = -1;
					phoneVerified = false;
				}
				pendingPhone = phone;
				// pendingPhone now equals phone: state 1 waits for the running check, -1 or -2
				// start one, 3 refuses a bound number, and only the remaining state 2 requests the
				// SMS code.
				if (1 == phoneState) {
					ToastUtil
							.show(R.string.toast_info_user_phone_checking);
				} else if (-1 == phoneState || -2 == phoneState) {
					checkPhone();
					ToastUtil
							.show(R.string.toast_info_user_phone_checking);
				} else if (3 == phoneState) {
					ToastUtil
							.show(R.string.toast_info_user_phone_has_bind);
				} else {
					SMSSDK.getVerificationCode("86", phone,
							new OnSendMessageHandler() {
								public boolean onSendMessage(String country, String number) {
									Message message = Message.obtain();
									// Starts the countdown on the handler's thread through the
									// 1988 branch of RegisterHandler.
									message.what = 1988;
									handler.sendMessage(message);
									Logger.print("SMSSDK>>country=" + country + ";number="
											+ number);
									return false;
								}
							});
				}
			} else {
				ToastUtil.show(R.string.toast_error_user_phone_invalid);
			}
		} else if (R.id.id_activity_register_go_btn == viewId) {
			submitRegister();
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
	 * Only register (4113) and bind check (4129) replies reach the final toast of the task's
	 * message; other codes return early. Register status 1 opens InterestActivity, and any other
	 * status only closes the dialog and toasts. For the bind check, status 1 sets state 2, status
	 * 4 sets state 3, and anything else sets -2.
	 */
	@Override
	public void dispatchTask(Task task) {
		super.dispatchTask(task);
		if ("action_user_relative".equals(task.getAction())) {
			if (4113 == task.getCode()) {
				dismissDialog();
				if (1 == task.getStatus()) {
					// register success
					Logger.print("register ok");
					InterestActivity.start(true);
				}
			} else if (4129 == task.getCode()) {
				if (1 == task.getStatus()) {
					// not bind
					phoneState = 2;
				} else if (4 == task.getStatus()) {
					// bind
					phoneState = 3;
				} else {
					// error
					phoneState = -2;
				}
			} else {
				return;
			}
			ToastUtil.show(task.getMessage());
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
