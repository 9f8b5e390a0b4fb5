/*
 * Drives the app's start-up path under Robolectric. startSplash brings up the splash screen with
 * the loopback services and the chosen permissions, and startThroughGuide pages through the guide
 * and builds the main screen from the intent the splash started. The tests then check the second
 * start, a denied permission, tab switching and the exit dialog. Every controller a helper builds
 * goes into the static started list, which destroyScreens empties after each test; the other test
 * classes in this package add their controllers to the same list. idle runs queued main-thread
 * work after each step, and find, findAll and findText search a view tree depth first.
 */
package com.zenletor.kit.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.actions.HttpActionsTest;
import com.zenletor.kit.play.config.SystemSettings;
import com.zenletor.kit.play.ui.activity.main.MainActivity;
import com.zenletor.kit.play.ui.activity.main.SplashActivity;
import com.zenletor.kit.play.ui.fragment.main.FragmentHomePage;
import com.zenletor.kit.play.ui.fragment.main.FragmentResource;
import com.zenletor.kit.play.ui.fragment.main.MineFragment;
import com.zenletor.kit.play.ui.view.DFragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Granted by startThroughGuide so the splash does not stop on a permission request;
	 * deniedStoragePermissionFinishesSplash grants none of them to reach that path.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

	/**
	 * Static so the static helpers here and in the other test classes can record what they start;
	 * it is only emptied in destroyScreens.
	 */
	static final List<ActivityController<?>> started = new ArrayList<>();

	/** Destroys the screens a test started, so they leave the activity stack and the task manager. */
	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : started) {
			// Controllers built with setup() end resumed, so they are pause, stop and destroy in
			// lifecycle order.
			controller.pause().stop().destroy();
		}
		// Without clearing, the next test would destroy these controllers a second time.
		started.clear();
	}

	static void idle() {
		// Runs the tasks due now on the main looper; delayed tasks need idleFor, as the second
		// start in the first test does.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Preorder search that checks the view itself before its children and returns the first match,
	 * or null when the tree has none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Starts the splash screen with the replacement services on loopback and the given permissions. */
	static <T extends View> List<T> findAll(View view, Class<T> type) {
		// Collects every match in preorder, the root included, and returns an empty list rather
		// than null when there is none; LiveSourcesTest.fill indexes this list, so form fields are
		// counted in layout order.
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * The services start before the activity so the splash's first requests find them, and the
	 * permissions are granted before setup so checks made during creation already see them; with
	 * no arguments nothing is granted.
	 */
	static ActivityController<SplashActivity> startSplash(String... granted) throws Exception {
		HttpActionsTest.startServices();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		started.add(splash);
		idle();
		return splash;
	}

	/** Starts the app as a new user and goes through the guide; returns the main screen. */
	public static ActivityController<MainActivity> startThroughGuide() throws Exception {
		ActivityController<SplashActivity> splash = startSplash(PERMISSIONS);
		// Only a first start shows the guide pager; the first test checks that the second start
		// has none.
		ViewPager guide = find(splash.get().findViewById(R.id.id_activity_splash_root_layout), ViewPager.class);
		// The guide has four pages, so index 3 is the last one, reached without animation.
		assertEquals(4, guide.getAdapter().getCount());
		guide.setCurrentItem(3, false);
		idle();
		// Clicks the first Button in the pager's tree; the test relies on that being the button
		// that leaves the guide.
		find(guide, Button.class).performClick();
		assertTrue(splash.get().isFinishing());
		// Robolectric only records the intent, so the main screen is built from it by hand, which
		// hands it the same extras the splash set.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		started.add(main);
		idle();
		return main;
	}

	/** The tab fragment on screen: the others stay added, hidden. */
	static Fragment currentTab(MainActivity main) {
		// Only fragments in the main content container count, and only the visible one is
		// returned; null if none is visible.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.getId() == R.id.id_activity_main_realtabcontent && fragment.isVisible()) return fragment;
		}
		return null;
	}

	@Test
	public void firstStartShowsGuideAndSecondStartSkipsIt() throws Exception {
		ActivityController<MainActivity> main = startThroughGuide();
		// Going through the guide stores guide_version as 1; the default -1 would mean the value
		// was never written.
		assertEquals(1, SystemSettings.getInt("guide_version", -1));
		assertTrue(currentTab(main.get()) instanceof FragmentHomePage);
		// the home rows come before the next start, which is the same app's
		OnlineTest.waitFor(() -> findText(main.get().findViewById(R.id.id_fragment_main_page_rv), "霸王别姬") != null);

		// The settings written by the first start remain, so this second splash skips the guide.
		ActivityController<SplashActivity> splash = startSplash(PERMISSIONS);
		assertNull(find(splash.get().findViewById(R.id.id_activity_splash_root_layout), ViewPager.class));
		// the splash ad stand-in answers no ad; the main screen follows after the code's delay
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// Advances the clock by 2000 ms so the delayed start of the main screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deniedStoragePermissionFinishesSplash() throws Exception {
		// With nothing granted the splash asks for permissions with request code 2.
		ActivityController<SplashActivity> splash = startSplash();
		assertEquals(2, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
		// The denial is delivered straight to the callback, as the system would after the user
		// refuses.
		splash.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void tabsSwitchKeepTheirViewsAndBackAsksToExit() throws Exception {
		MainActivity main = startThroughGuide().get();
		DFragmentTabHost tabs = (DFragmentTabHost) main.findViewById(android.R.id.tabhost);
		RecyclerView home = (RecyclerView) main.findViewById(R.id.id_fragment_main_page_rv);
		OnlineTest.waitFor(() -> findText(home, "霸王别姬") != null);
		// Robolectric's TabHost keeps the tabs without indicator views, so tabs are switched as a tap does
		tabs.setCurrentTab(2);
		idle();
		// Tab index 2 holds MineFragment under the tag checked on the next line.
		assertTrue(currentTab(main) instanceof MineFragment);
		assertEquals("我的", tabs.getCurrentTabTag());
		// The home list is hidden, not removed: the same RecyclerView instance is shown again
		// below with its loaded rows.
		assertTrue(!home.isShown());
		tabs.setCurrentTab(0);
		idle();
		assertTrue(currentTab(main) instanceof FragmentHomePage);
		assertTrue(home.isShown() && findText(home, "霸王别姬") != null);

		tabs.setCurrentTab(1);
		idle();
		ViewPager categories = (ViewPager) main.findViewById(R.id.id_fragment_resource_online_vp);
		// The resource tab opens on its first category page, and the pager has more than three
		// pages.
		assertTrue(categories.isShown() && categories.getAdapter().getCount() > 3 && categories.getCurrentItem() == 0);
		tabs.setCurrentTab(0);
		idle();
		// 145 opens the resource tab visited before at the category's page, with its list
		main.sendTask("action_message", 145, new Object[]{22});
		OnlineTest.waitFor(() -> findText(categories, "搞笑短片1") != null);
		assertTrue(currentTab(main) instanceof FragmentResource);
		assertTrue(categories.isShown());
		// The task lands on page index 3 of the same pager instance that was shown before.
		assertEquals(3, categories.getCurrentItem());

		// Back does not finish at once; it shows a dialog, and only its exit entry finishes the
		// main screen.
		main.onBackPressed();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		TextView exit = findText(dialog.getWindow().getDecorView(), "退出");
		exit.performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	static TextView findText(View view, String text) {
		// Matches TextView subclasses such as Button too, by exact text; returns the first match
		// in preorder or null.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
