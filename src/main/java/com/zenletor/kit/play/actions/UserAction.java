/*
 * Handles account tasks by issuing Bmob REST calls on the user table and enqueueing them. Each
 * call gets a Reply that either hands the parsed body to onBody or answers status 3 with an error
 * text. onBody decides the outcome and calls reply, which dispatches a result Task addressed by
 * this action's name and the request code. Login and registration also call signIn, which
 * overwrites and persists the shared UserManager user. Reset takes two round trips, a lookup by
 * phone and then an update.
 */
package com.zenletor.kit.play.actions;

import android.text.TextUtils;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;
import com.zenletor.kit.play.domain.entity.bmob.BmobRawData;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.domain.store.GsonHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ixrotor.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "action_user_relative": the account requests, on the user table of the Bmob REST service.
 * 4097 login {username, encrypted password}; 4113 register {username, encrypted password, phone,
 * nickname}; 4129 phone check {phone}: 1 free, 4 bound; 4145 reset {encrypted password, phone}:
 * 1 done, 2 phone not bound; 4161 interests {objectId, "k1,k2"}. A refused or failed request
 * answers 3 with the server's error text.
 */
public class UserAction extends BaseHttpAction {

	/**
	 * Every query, create and update in this action goes to this one table.
	 */
	private static final String TABLE = "user";

	@Override
	public String getName() {
		return "action_user_relative";
	}

	@Override
	public boolean process(Task task) {
		final int code = task.getCode();
		final Object[] args = task.getArgs();
		switch (code) {
		case 4097:
			// without a stored user there is nobody to log in; each task is answered, or the
			// next one with its code is refused
			if (TextUtils.isEmpty((String) args[0])) {
				// TextUtils.isEmpty is true for both null and "", so either is refused without any
				// network call.
				reply(code, 2, getString(R.string.toast_error_user_username_not_exist));
			} else {
				// findUser asks for at most one row, so get(0) below is the only match the server
				// returns.
				findUser("username", args[0], new Reply<BmobRawData<User>>(code) {
					@Override
					void onBody(BmobRawData<User> body) {
						if (body.getData().isEmpty()) {
							reply(code, 2, getString(R.string.toast_error_user_username_not_exist));
						} else if (!TextUtils.equals((String) args[1], body.getData().get(0).getPassWord())) {
							reply(code, 2, getString(R.string.toast_error_user_password_wrong));
						} else {
							// Only the first matching row is signed in and persisted.
							signIn(body.getData().get(0));
							reply(code, 1, getString(R.string.toast_info_user_login_success));
						}
					}
				});
			}
			break;
		case 4113: {
			// The local User is filled from the same args as the request, because the create
			// response supplies only the new objectId.
			final User user = new User();
			user.setUserName((String) args[0]);
			user.setPassWord((String) args[1]);
			user.setPhone((String) args[2]);
			user.setNickName((String) args[3]);
			// These map keys become the row's column names on the server, so they must match the
			// names the queries use, such as "username" and "phone".
			Map<String, Object> fields = new HashMap<>();
			fields.put("username", args[0]);
			fields.put("password", args[1]);
			fields.put("phone", args[2]);
			fields.put("nickName", args[3]);
			getBmobService().createObject(TABLE, fields).enqueue(new Reply<BmobRawData<BmobCoreData>>(code) {
				@Override
				void onBody(BmobRawData<BmobCoreData> body) {
					// The objectId is set before signIn, so the persisted user carries the
					// server's id for later updates such as 4161.
					user.setObjectId(body.getObjectId());
					signIn(user);
					reply(code, 1, getString(R.string.toast_info_user_register_success));
				}
			});
		}
			break;
		case 4129:
			findUser("phone", args[0], new Reply<BmobRawData<User>>(code) {
				@Override
				void onBody(BmobRawData<User> body) {
					// No row with this phone means it is free and answers 1; a match answers 4.
					if (body.getData().isEmpty()) {
						reply(code, 1, getString(R.string.toast_info_user_phone_not_bind));
					} else {
						reply(code, 4, getString(R.string.toast_info_user_phone_has_bind));
					}
				}
			});
			break;
		case 4145:
			findUser("phone", args[1], new Reply<BmobRawData<User>>(code) {
				@Override
				void onBody(BmobRawData<User> body) {
					if (body.getData().isEmpty()) {
						reply(code, 2, getString(R.string.toast_info_user_reset_password_failed_phone_unbind));
					} else {
						// The second call updates the found row by its objectId, and that update's
						// Reply sends the final answer.
						update(code, body.getData().get(0).getObjectId(), "password", args[0],
								getString(R.string.toast_info_user_reset_password_success));
					}
				}
			});
			break;
		case 4161:
			// the labels go into the user's extra field
			update(code, (String) args[0], "extra", args[1], getString(R.string.toast_info_user_interest_saved));
			break;
		}
		return true;
	}

	/**
	 * Resolves text through the application singleton, so it needs BoboApplication.onCreate to
	 * have run.
	 */
	private static String getString(int resId) {
		return BoboApplication.getInstance().getString(resId);
	}

	/**
	 * The logged-in user becomes the stored user; what the server's row lacks (the IM identifier)
	 * stays.
	 */
	private static void signIn(User account) {
		// The shared user is changed in place and then persisted, so other readers of UserManager
		// see the login at once.
		User user = UserManager.getInstance().getUser();
		user.copy(account, true);
		user.setLoginServer(true);
		user.persist();
	}

	private void findUser(String field, Object value, Reply<BmobRawData<User>> reply) {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put(field, value);
		// The criteria become the JSON where clause; for example, findUser("phone", "p", r)
		// queries where {"phone":"p"}.
		getBmobService().queryObjects(TABLE, GsonHelper.getInstance().getGson().toJson(criteria), 1, 0, null, null)
				.enqueue(reply);
	}

	private void update(final int code, String objectId, String field, Object value, final String message) {
		Map<String, Object> fields = new HashMap<>();
		fields.put(field, value);
		getBmobService().updateObject(TABLE, objectId, fields).enqueue(new Reply<BmobRawData<BmobCoreData>>(code) {
			@Override
			void onBody(BmobRawData<BmobCoreData> body) {
				// Answers 1 only when the body reports the update as done, otherwise 3; the same
				// message is sent either way.
				reply(code, body.isUpdateSuccess() ? 1 : 3, message);
			}
		});
	}

	/**
	 * Screens match the answer to their request by the action name and the code.
	 */
	private void reply(int code, int status, String message) {
		Task task = Task.newResult(getName(), code);
		task.setStatus(status);
		task.setMessage(message);
		dispatchRemote(task);
	}

	/**
	 * Hands a successful body on; an error answers 3 with the server's text, as BmobCoreData words
	 * it.
	 */
	private abstract class Reply<T> implements Callback<T> {

		/**
		 * The code is held here so that the error paths can answer without the original task.
		 */
		final int code;

		Reply(int code) {
			this.code = code;
		}

		abstract void onBody(T body);

		@Override
		public void onResponse(Call<T> call, Response<T> response) {
			// onBody runs only for a 2xx response with a non-null body, so implementations never
			// see null.
			if (response.isSuccessful() && response.body() != null) {
				onBody(response.body());
				return;
			}
			// This generic text stays whenever the error body cannot be read. A null errorBody or
			// malformed JSON throws, is caught below as an IOException or RuntimeException, and is
			// only logged.
			String message = getString(R.string.common_label_error_server);
			try {
				BmobCoreData error = GsonHelper.getInstance().getGson().fromJson(response.errorBody().string(), BmobCoreData.class);
				// Only a parsed error that carries a code replaces the generic text.
				if (error != null && error.getCode() != null) {
					message = error.getFormatError();
				}
			} catch (IOException | RuntimeException e) {
				Logger.printException(e);
			}
			reply(code, 3, message);
		}

		@Override
		public void onFailure(Call<T> call, Throwable throwable) {
			// A transport failure answers 3 with the exception's message, which can be null.
			reply(code, 3, throwable.getMessage());
		}
	}
}
