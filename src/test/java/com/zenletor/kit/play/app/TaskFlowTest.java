/*
 * Robolectric tests of task routing: a task sent through ActionRegistry.performDelayed reaches
 * registered TaskAware screens on the main looper once its delay has passed, chosen by type or by
 * class name depending on the arguments. A task flagged for the core service first goes through a
 * bound TaskService. Screens register with RemoteTaskManager when they are built, and unregister()
 * removes them after each test so one test's screens never receive another test's tasks. The last
 * test checks that an activity on ActivityStack receives its own delayed task.
 */
package com.zenletor.kit.play.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.melsabex.assistant.mvcs.action.RemoteTaskManager;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.melsabex.assistant.mvcs.common.MvcsSupporterHolder;
import com.melsabex.assistant.mvcs.common.TBaseAppCompatActivity;
import com.melsabex.assistant.mvcs.common.TaskAware;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest {

	/**
	 * Records each delivered task as one line of action, code and args, and keeps the last Task so
	 * a test can inspect it after delivery.
	 */
	static class Screen implements TaskAware {
		final int type;
		final String name;
		final List<String> got = new ArrayList<>();
		Task last;

		Screen(int type, String name) {
			this.type = type;
			this.name = name;
			// Registering in the constructor makes the screen a target at once; the shared manager
			// keeps it until the @After method removes it.
			RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).register(this);
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public void dispatchTask(Task task) {
			// Fails if a task is dispatched on any thread but the main looper's.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			got.add(task.getAction() + " " + task.getCode() + " " + Arrays.toString(task.getArgs()));
			last = task;
		}

		@Override
		public String getClassName() {
			return name;
		}
	}

	/**
	 * Records each task code before passing the task on, and takes its create interception from
	 * the launching intent's intercept extra.
	 */
	public static class ScreenActivity extends TBaseAppCompatActivity {
		final List<Integer> codes = new ArrayList<>();

		@Override
		protected void initData(Bundle savedInstanceState) {
		}

		@Override
		protected int getLayoutId() {
			return 0;
		}

		@Override
		protected View createLayoutView() {
			return new FrameLayout(this);
		}

		@Override
		public void dispatchTask(Task task) {
			codes.add(task.getCode());
			super.dispatchTask(task);
		}

		@Override
		protected boolean interceptCreate(Bundle savedInstanceState) {
			return getIntent().getBooleanExtra("intercept", false);
		}
	}

	/**
	 * Every screen made by screen(), so unregister() can remove each one from the shared manager.
	 */
	private final List<Screen> screens = new ArrayList<>();

	@After
	public void unregister() {
		for (Screen screen : screens) {
			RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).unregister(screen);
		}
	}

	private Screen screen(int type, String name) {
		Screen screen = new Screen(type, name);
		screens.add(screen);
		return screen;
	}

	@Test
	public void delayedMessageReachesTheScreensOfItsTargetTypeAndIsRecycled() {
		Screen one = screen(1, "one");
		Screen two = screen(2, "two");
		Screen zero = screen(0, "zero");

		ActionRegistry.getInstance().performDelayed("action_message", "one", 17, 1, 113, 1000, "key");
		// After 999 ms the 1000 ms delay is still unmet; one more millisecond meets it exactly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, one.got.size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("action_message 113 [key]"), one.got);
		// Screen two, of another type, gets the same message while screen zero does not, so
		// delivery with these arguments is not limited to the named screen.
		assertEquals(one.got, two.got);
		assertEquals(0, zero.got.size());
		// The args were present while the task was being dispatched but are null afterwards,
		// because the Task was recycled after delivery.
		assertNull(one.last.getArgs());
	}

	@Test
	public void otherModesRouteByClassNameAndUnknownActionsAreDropped() {
		Screen one = screen(1, "one");
		Screen zero = screen(0, "zero");

		ActionRegistry.getInstance().performDelayed("action_message", "zero", 0, 1, 129, 0, 7);
		// ActionRegistry drops an unknown action name, so screen one gets nothing.
		ActionRegistry.getInstance().performDelayed("no_such_action", "one", 17, 1, 129, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("action_message 129 [7]"), zero.got);
		assertEquals(0, one.got.size());
	}

	@Test
	public void remoteTaskGoesThroughTheCoreServiceAndComesBack() {
		BoboApplication app = BoboApplication.getInstance();
		// The service's binder is handed to the shadow application, so binding to the package's
		// .core action reaches this TaskService in the same process.
		TaskService service = Robolectric.setupService(TaskService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app.getPackageName() + ".core").setPackage(app.getPackageName()),
				new ComponentName(app, TaskService.class), service.onBind(null));
		Screen one = screen(1, "one");

		// Code bit 2 marks a task for the core service.
		ActionRegistry.getInstance().performDelayed("action_message", "one", 17, 1, 115, 0, "remote");
		// Even with zero delay nothing is delivered until the main looper idles.
		assertEquals(0, one.got.size());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("action_message 115 [remote]"), one.got);
		assertEquals(app.getPackageName() + ".core", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void activityLogsAnEventToItselfOnce() {
		ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
		ScreenActivity activity = controller.get();
		assertSame(activity, ActivityStack.getInstance().getTopActivity());

		// A 10 ms delay with empty args; idling exactly 10 ms delivers it once.
		activity.sendTask("action_message", 161, 10L, new Object[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(Arrays.asList(161), activity.codes);

		controller.pause().stop().destroy();
		// Destroying the only activity leaves the stack empty.
		assertNull(ActivityStack.getInstance().getTopActivity());

		// an intercepted create still creates the activity, without its content
		Intent intercepted = new Intent().putExtra("intercept", true);
		controller = Robolectric.buildActivity(ScreenActivity.class, intercepted).setup();
		assertSame(controller.get(), ActivityStack.getInstance().getTopActivity());
		controller.pause().stop().destroy();
	}
}
