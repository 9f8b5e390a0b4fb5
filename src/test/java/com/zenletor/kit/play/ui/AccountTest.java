/*
 * End-to-end Robolectric tests of the account screens: registering with an SMS code and choosing
 * interests, logging in from a gated fragment, and resetting a password. Results are checked
 * through the toasts the screens show and through the user row read back from the server at the
 * play.bmobUrl property. Each test starts the app through its guide and registers a fresh user
 * whose name and phone come from System.nanoTime(). It then drives screens opened with
 * MineTest.open(), and closeFinished() destroys the screens that finished. The user store
 * singleton is reset before each test so it reloads the stored user.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.StoresTest;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.ui.activity.authorize.InterestActivity;
import com.zenletor.kit.play.ui.activity.authorize.LoginActivity;
import com.zenletor.kit.play.ui.activity.authorize.RegisterActivity;
import com.zenletor.kit.play.ui.activity.authorize.ResetPasswordActivity;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.fragment.main.SocialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTest {

	/**
	 * Both come from nanoTime so that runs against the same server do not collide; for example
	 * nanoTime 12345678901234 gives u678901234 and 13978901234, and a remainder of 42 is padded to
	 * 13900000042.
	 */
	private final String name = "u" + System.nanoTime() % 1000000000;
	private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

	@Before
	public void newUserStore() throws Exception {
		StoresTest.reset(UserManager.class);
	}

	/** The user table's row for the name, read from the replacement server. */
	private static JsonObject serverUser(String name) throws Exception {
		// Filters by username with a URL-encoded JSON where clause; returns null when results is
		// empty.
		URL url = new URL(System.getProperty("play.bmobUrl") + "classes/user?where="
				+ URLEncoder.encode("{\"username\":\"" + name + "\"}", "UTF-8"));
		try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
			JsonArray rows = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("results");
			return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
		}
	}

	/** Destroys the screens that finished, so they leave the activity stack as they would. */
	private static void closeFinished() {
		// Walks the controllers AppStartTest recorded and drops each destroyed one from that list,
		// so a later call never destroys it twice.
		for (Iterator<ActivityController<?>> it = AppStartTest.started.iterator(); it.hasNext(); ) {
			ActivityController<?> controller = it.next();
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				it.remove();
			}
		}
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) throws InterruptedException {
		OnlineTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for an SMS code for the phone, as the code button does, and returns it. */
	private static String requestCode(View root, int button, String phone) throws InterruptedException {
		// Clearing toasts first stops an earlier toast with the same text from satisfying the
		// wait.
		ShadowToast.reset();
		root.findViewById(button).performClick();
		waitForToast("验证码已发送");
		assertFalse(root.findViewById(button).isEnabled());
		// The code SMSSDK issued for this phone, read back so the test can type it.
		return SMSSDK.getIssuedCode("86", phone);
	}

	/** Opens the register screen with the form filled in; the phone is checked as it loses focus. */
	private RegisterActivity fillRegister(MainActivity main, String phone, String checked) throws Exception {
		RegisterActivity.launch(false);
		RegisterActivity register = MineTest.open(main, RegisterActivity.class);
		View root = register.getWindow().getDecorView();
		type(root, R.id.id_activity_register_username_et, name);
		type(root, R.id.id_activity_register_nickname_et, "小明");
		type(root, R.id.id_activity_register_password_et, "secret1");
		type(root, R.id.id_activity_register_phone_et, phone);
		// Focusing the phone field and then the name field makes the phone field lose focus, which
		// triggers the check whose toast is awaited.
		root.findViewById(R.id.id_activity_register_phone_et).requestFocus();
		root.findViewById(R.id.id_activity_register_username_et).requestFocus();
		waitForToast(checked);
		return register;
	}

	private void register(MainActivity main) throws Exception {
		RegisterActivity register = fillRegister(main, phone, "该手机号可以注册");
		View root = register.getWindow().getDecorView();
		String code = requestCode(root, R.id.id_activity_register_authcode_btn, phone);
		// The right code with 1 appended is rejected first; the right code then registers.
		type(root, R.id.id_activity_register_authcode_et, code + "1");
		root.findViewById(R.id.id_activity_register_go_btn).performClick();
		waitForToast("验证码错误");
		type(root, R.id.id_activity_register_authcode_et, code);
		root.findViewById(R.id.id_activity_register_go_btn).performClick();
		waitForToast("注册成功");
		assertTrue(register.isFinishing());
		InterestActivity interests = MineTest.open(register, InterestActivity.class);
		// the next button waits for the tab's limit
		View labels = interests.getWindow().getDecorView();
		View next = labels.findViewById(R.id.id_activity_interest_next_btn);
		assertFalse(next.isEnabled());
		AppStartTest.findText(labels, "内地").performClick();
		AppStartTest.findText(labels, "欧美").performClick();
		// Three regions are tapped but the counter reads 2/2; the stored interests later show that
		// the third pick was not kept.
		AppStartTest.findText(labels, "日韩").performClick();
		assertEquals("下一步（2/2）", ((android.widget.TextView) next).getText().toString());
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On the next tab the button is disabled again until picks are made.
		assertFalse(next.isEnabled());
		for (String genre : new String[]{"动作", "科幻", "恐怖"}) {
			AppStartTest.findText(labels, genre).performClick();
		}
		next.performClick();
		OnlineTest.waitFor(interests::isFinishing);
		closeFinished();
	}

	@Test
	public void registeredUserIsOnTheServerWithInterestsAndATakenNameFails() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		register(main);
		JsonObject row = serverUser(name);
		assertEquals(User.getEncrypt("secret1"), row.get("password").getAsString());
		assertEquals(phone, row.get("phone").getAsString());
		assertEquals("小明", row.get("nickName").getAsString());
		// extra joins the kept picks with commas: the two regions, then the three genres.
		assertEquals("内地,欧美,动作,科幻,恐怖", row.get("extra").getAsString());
		assertEquals("兴趣已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(UserManager.getInstance().checkLogin(false));

		// the phone is now bound, and with another phone the name is taken
		fillRegister(main, phone, "该手机号已绑定").finish();
		closeFinished();
		// The same digits with another prefix, for example 13978901234 becoming 13778901234, give
		// an unbound phone, but the name is already taken.
		String other = "137" + phone.substring(3);
		View root = fillRegister(main, other, "该手机号可以注册").getWindow().getDecorView();
		type(root, R.id.id_activity_register_authcode_et, requestCode(root, R.id.id_activity_register_authcode_btn, other));
		root.findViewById(R.id.id_activity_register_go_btn).performClick();
		waitForToast("用户名已存在");

		// that code verified that phone only: another one needs its own
		String third = "136" + phone.substring(3);
		type(root, R.id.id_activity_register_username_et, name + "b");
		type(root, R.id.id_activity_register_phone_et, third);
		root.findViewById(R.id.id_activity_register_phone_et).requestFocus();
		root.findViewById(R.id.id_activity_register_username_et).requestFocus();
		waitForToast("该手机号可以注册");
		// A wrong code fails for the third phone, and no user is created under the new name.
		type(root, R.id.id_activity_register_authcode_et, "000000");
		root.findViewById(R.id.id_activity_register_go_btn).performClick();
		waitForToast("验证码错误");
		assertNull(serverUser(name + "b"));
	}

	@Test
	public void gatedScreenOpensLoginAndShowsItsContentOnceLoggedInAgainOnALaterStart() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		register(main);
		// With the server-login flag cleared, adding the gated fragment opens the login screen.
		UserManager.getInstance().getUser().setLoginServer(false);

		SocialFragment social = new SocialFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.id_activity_main_root_rl, social).commitNow();
		LoginActivity login = MineTest.open(main, LoginActivity.class);
		// back without logging in: the gated screen offers the login button
		login.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		closeFinished();
		AppStartTest.findText(social.getView(), "登录").performClick();
		login = MineTest.open(main, LoginActivity.class);
		View root = login.getWindow().getDecorView();
		type(root, R.id.id_activity_login_username_et, name);
		type(root, R.id.id_activity_login_password_et, "wrong12");
		root.findViewById(R.id.id_activity_login_login_btn).performClick();
		waitForToast("密码错误");
		type(root, R.id.id_activity_login_password_et, "secret1");
		root.findViewById(R.id.id_activity_login_login_btn).performClick();
		OnlineTest.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Once logged in, the fragment no longer shows a login button.
		assertNull(AppStartTest.findText(social.getView(), "登录"));

		// the next start registers the stored user's IM account, each start after it logs in with it
		StoresTest.reset(UserManager.class);
		// Right after a restart the store reports not logged in.
		assertFalse(UserManager.getInstance().checkLogin(false));
		OnlineTest.waitFor(() -> UserManager.getInstance().getUser().getImIdentifier() != null);
		// Three more restarts each reach a logged-in state.
		for (int start = 0; start < 3; start++) {
			StoresTest.reset(UserManager.class);
			OnlineTest.waitFor(() -> UserManager.getInstance().checkLogin(false));
		}
		assertEquals(name, UserManager.getInstance().getUser().getUserName());
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		register(main);
		LoginActivity.start(false);
		LoginActivity login = MineTest.open(main, LoginActivity.class);
		login.findViewById(R.id.id_activity_login_forget_tv).performClick();
		ResetPasswordActivity reset = MineTest.open(login, ResetPasswordActivity.class);
		View root = reset.getWindow().getDecorView();
		type(root, R.id.id_activity_resetpw_password_et, "newpass1");
		// A phone that no account is bound to still gets a code, but the reset is refused.
		type(root, R.id.id_activity_resetpw_phone_et, "13000000000");
		type(root, R.id.id_activity_resetpw_authcode_et, requestCode(root, R.id.id_activity_resetpw_authcode_btn, "13000000000"));
		root.findViewById(R.id.id_activity_resetpw_go_btn).performClick();
		waitForToast("该手机号未绑定账号");
		// the bound phone needs its own code
		type(root, R.id.id_activity_resetpw_phone_et, phone);
		String code = requestCode(root, R.id.id_activity_resetpw_authcode_btn, phone);
		type(root, R.id.id_activity_resetpw_authcode_et, code + "1");
		root.findViewById(R.id.id_activity_resetpw_go_btn).performClick();
		waitForToast("验证码错误");
		// The failed attempt leaves the stored password unchanged.
		assertEquals(User.getEncrypt("secret1"), serverUser(name).get("password").getAsString());
		type(root, R.id.id_activity_resetpw_authcode_et, code);
		root.findViewById(R.id.id_activity_resetpw_go_btn).performClick();
		waitForToast("密码已重置");
		assertEquals(User.getEncrypt("newpass1"), serverUser(name).get("password").getAsString());

		// The login screen opened earlier is still open and accepts the new password.
		root = login.getWindow().getDecorView();
		type(root, R.id.id_activity_login_username_et, name);
		type(root, R.id.id_activity_login_password_et, "newpass1");
		root.findViewById(R.id.id_activity_login_login_btn).performClick();
		OnlineTest.waitFor(login::isFinishing);
	}
}
