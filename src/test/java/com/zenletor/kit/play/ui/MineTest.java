package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.config.SystemSettings;
import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.onlineparam.OnlineParamCache;
import com.zenletor.kit.play.domain.others.Notification;
import com.zenletor.kit.play.domain.store.MemoryCache;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.zenletor.kit.play.ui.activity.mine.AboutActivity;
import com.zenletor.kit.play.ui.activity.mine.CopyRightActivity;
import com.zenletor.kit.play.ui.activity.mine.HelpActivity;
import com.zenletor.kit.play.ui.activity.mine.SettingActivity;
import com.zenletor.kit.play.ui.view.DFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends ScreenTest {

	static <T extends Activity> T open(Activity main, Class<T> type) {
		// Each call consumes one recorded intent, so every open has to follow the click that
		// started its screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		AppStartTest.started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void mineOpensItsScreensAndTheHelpPageReachesQq() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		((DFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		// the version row asks Bugly's Beta for an upgrade
		main.findViewById(R.id.version_layout).performClick();
		main.findViewById(R.id.id_fragment_mine_suggestion_praise).performClick();
		// The market intent is recorded on the application, not on the activity, so the
		// application's shadow is read here.
		assertEquals("market://details?id=com.zenletor.kit.play",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		main.findViewById(R.id.id_fragment_mine_about).performClick();
		open(main, AboutActivity.class);
		main.findViewById(R.id.id_fragment_mine_copyRight).performClick();
		CopyRightActivity copyright = open(main, CopyRightActivity.class);
		assertTrue(((android.widget.TextView) copyright.findViewById(R.id.id_content_copyright_tv)).getText().toString().startsWith("版权声明"));

		// nothing starts the settings screen; its intent does
		AppStartTest.started.add(Robolectric.buildActivity(SettingActivity.class).setup());

		main.findViewById(R.id.id_fragment_mine_help).performClick();
		HelpActivity help = open(main, HelpActivity.class);
		WebView page = (WebView) help.findViewById(R.id.webView);
		// The help screen loads its page from the app's assets.
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		Object androidjs = shadowOf(page).getJavascriptInterface("androidjs");
		// The bridge object's class is looked up at run time, so its method is found and called by
		// reflection; setAccessible lets the call go through when the class is not public.
		Method qq = androidjs.getClass().getMethod("handle_qq_click", String.class);
		qq.setAccessible(true);
		qq.invoke(androidjs, "123456789");
		shadowOf(Looper.getMainLooper()).idle();
		LiveSourcesTest.pick("跳转到QQ");
		Intent chat = shadowOf(help).getNextStartedActivity();
		// The chat intent carries the number passed to the bridge.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", chat.getDataString());
	}

	@Test
	public void promotionTextIsCopiedAndCountedUpToItsDailyCap() throws Exception {
		// the promotion opens Alipay, which this device has
		Context app = RuntimeEnvironment.getApplication();
		ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
		// Registering the component with a MAIN and LAUNCHER filter lets the package manager
		// resolve a launch intent for that package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, launcher);
		MainActivity main = AppStartTest.startThroughGuide().get();
		Notification promotion = new Notification();
		promotion.setId(1);
		promotion.setDes("红包口令 8888");
		// A day count of 1 allows the promotion to show once per day; nothing has counted it yet,
		// so it is shown now.
		promotion.setDayShowCount(1);
		assertTrue(promotion.isShow());
		main.showDialog("红包", "领红包", new String[]{"取消", "领取"}, promotion);
		shadowOf(Looper.getMainLooper()).idle();
		AppStartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Claiming copies the promotion's text to the clipboard and launches the registered
		// package.
		assertEquals("红包口令 8888", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("com.eg.android.AlipayGphone", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		// That single claim used up the day's count.
		assertFalse(promotion.isShow());

		// a count kept from the same day a year ago starts again
		SystemSettings.putString(promotion.toString(), (System.currentTimeMillis() - 365L * 24 * 3600 * 1000) + "|1");
		assertTrue(promotion.isShow());
		// persist records a show for today, which reaches the cap of 1 again.
		promotion.persist();
		assertFalse(promotion.isShow());
	}

	@Test
	public void mainScreenShowsTheOnlinePromotionUntilItsDailyCount() throws Exception {
		MainActivity main = AppStartTest.startThroughGuide().get();
		// the cache's first read queues the fetch of the online parameters into the database
		assertNull(OnlineParamCache.getInstance().getOnlineValue("notification", null, 3600000L));
		OnlineTest.waitFor(() -> stored("notification"));
		// Moves the clock 10 seconds ahead so the main screen's delayed check runs and shows the
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(AppStartTest.findText(dialog.getWindow().getDecorView(), "看看这次更新了什么"));
		AppStartTest.findText(dialog.getWindow().getDecorView(), "确定").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The promotion's page is opened in WebActivity with the URL from the loopback online
		// parameters.
		assertEquals("http://127.0.0.1/promotion.html", page.getStringExtra("url"));

		// shown once a day
		main.sendTask("action_message", 209, new Object[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());		// the memory cache outlives this test's database
		// Removing the entry keeps later tests from reading this test's promotion.
		MemoryCache.getInstance().remove("notification");
	}

	/** Whether the database holds the online parameter, read without queueing a fetch. */
	private static boolean stored(String key) {
		// A query error counts as not stored yet, so waitFor keeps polling instead of failing.
		try {
			return DataClient.getInstance().execute("online_param.getKey", key) != null;
		} catch (SqlMapException e) {
			return false;
		}
	}
}
