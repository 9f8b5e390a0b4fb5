/*
 * Signs a user in with a username and password form. attemptLogin checks the fields locally and
 * sends request 4097 with the username and the value from User.getEncrypt for the password.
 * dispatchTask handles the reply to that request. Every way out of the screen sends action_message
 * 161 before closing: the left button, back, and a successful login.
 */
package com.zenletor.kit.play.ui.activity.authorize;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.util.ToastUtil;

import org.dorlerio.android.dialog.ExpandEditText;
import org.ixrotor.util.TextFormatter;

public class LoginActivity extends TBoboTitleBaseActivity {
	
	public static void start(boolean finishCurrent) {
		ActivityStack.getInstance().startActivityFromTop(LoginActivity.class, finishCurrent);
	}

	private ExpandEditText usernameInput;
	private ExpandEditText passwordInput;
	private CheckBox passwordVisibleCheck;
	
	private void attemptLogin() {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		// The username is checked first, so each attempt marks at most one field and shows one
		// toast.
		if (!TextFormatter.isValidUsername(username)) {
			ToastUtil.show(R.string.toast_error_user_username_invalid);
			usernameInput.markInvalid();
			return;
		} else if (!TextFormatter.isValidPassword(password)) {
			ToastUtil.show(R.string.toast_error_user_password_invalid);
			passwordInput.markInvalid();
			return;
		}
		sendTask("action_user_relative", 4097, new Object[]{username, User.getEncrypt(password)});
	}
	
	@Override
	public void dispatchTask(Task task) {
		super.dispatchTask(task) ;
		if ("action_user_relative".equals(task.getAction())) {
			// 4097 matches the event sent by attemptLogin. Result 1 tells the gated screens (161)
			// and closes the screen, and the message is toasted on success and failure alike.
			if (4097 == task.getCode()) {
				if (1 == task.getStatus()) {
					sendTask("action_message", 161, new Object[0]);
					finish();
				}
				ToastUtil.show(task.getMessage());
			}
		}
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		setTitleText(getString(R.string.login_title_label));
		setLeftButton(R.drawable.ic_back, View.VISIBLE);
		setRightButton(getString(R.string.register_title_label), View.VISIBLE);
		usernameInput = optView(usernameInput, R.id.id_activity_login_username_et);
		passwordInput = optView(passwordInput, R.id.id_activity_login_password_et);
		passwordVisibleCheck = optView(passwordVisibleCheck, R.id.id_activity_login_password_visible_change_cb);
		findViewById(R.id.id_activity_login_login_btn).setOnClickListener(this);
		findViewById(R.id.id_activity_login_forget_tv).setOnClickListener(this);
		passwordVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String pass = passwordInput.getText().toString();
				// Changing the input type moves the cursor, so it is placed back at the end of the
				// text that was there before.
				passwordInput.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setSelection(pass.length());
			}
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_GO == actionId) {
					attemptLogin();
				}
				// Returning false leaves the editor's default handling of the action in place
				// after the login attempt.
				return false;
			}
        });
	}

	@Override
	public void onLeftButtonClick() {
		// Sends the same 161 notice as a successful login, so listeners hear about it even when
		// the user leaves without signing in.
		sendTask("action_message", 161, new Object[0]);
		finish();
	}

	@Override
	public void onRightButtonClick() {
		RegisterActivity.launch(false);
	}

	@Override
	public void onBackPressed() {
		// Sent before super, which finishes the activity.
		sendTask("action_message", 161, new Object[0]);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v) ;
		if (R.id.id_activity_login_login_btn == v.getId()) {
			attemptLogin();
		} else if (R.id.id_activity_login_forget_tv == v.getId()) {
			ResetPasswordActivity.launch(false);
		}
	}
}
