/*
 * Exercises dialogs built by DialogFactory in a Robolectric activity: a form, a message with
 * buttons, a checkable list, a progress dialog, and the invalid mark on an ExpandEditText. One
 * shared DialogCallback records each call as a string in calls and keeps its result in lastResult.
 * That lets each test assert both the order of the callbacks and the data handed over. press
 * clicks a button in the dialog's button panel and then idles the main looper, so anything the
 * click posted runs before the assertions.
 */
package org.dorlerio.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

	private final List<String> calls = new ArrayList<>();
	private Object lastResult;
	private Activity activity;

	private final BaseDialog.DialogCallback callback = new BaseDialog.DialogCallback() {
		@Override
		public void onButtonClick(BaseDialog dialog, Object data, Object result, int which) {
			// Each entry joins the kind, the data object passed to create and the index, for
			// example "button add 0".
			calls.add("button " + data + " " + which);
			lastResult = result;
		}

		@Override
		public void onItemClick(BaseDialog dialog, Object data, Object result, int position) {
			calls.add("item " + data + " " + position);
			lastResult = result;
		}

		@Override
		public void onDialogCancel(BaseDialog dialog, Object data, Object result, int which) {
			calls.add("cancel " + data);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void press(BaseDialog dialog, int button) {
		ViewGroup panel = (ViewGroup) dialog.findViewById(DialogResources.ViewIds.buttonPanel);
		// Buttons stand between 1 px dividers.
		panel.getChildAt(button * 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void formHandsTheTypedValuesToItsCallback() {
		List<BaseDialog.FormField> fields = Arrays.asList(
				new BaseDialog.FormField("name", "名称", "频道名称", "CCTV", InputType.TYPE_CLASS_TEXT, true),
				new BaseDialog.FormField("uri", null, "地址", null, InputType.TYPE_CLASS_TEXT, false));
		BaseDialog dialog = DialogFactory.create(activity, 0, 0, "添加", fields, new String[]{"确定", "取消"}, callback, "add");
		// With auto-dismiss off, the dialog stays open after the press, which the last assertion
		// checks.
		dialog.setAutoDismiss(false);
		dialog.show();
		// The second field has no initial text, so typing here supplies its value, while the first
		// field keeps its initial "CCTV".
		fields.get(1).editText.setText("http://127.0.0.1/live.m3u8");
		press(dialog, 0);

		Map<String, Object> expected = new HashMap<>();
		expected.put("name", "CCTV");
		expected.put("uri", "http://127.0.0.1/live.m3u8");
		assertEquals(Arrays.asList("button add 0"), calls);
		// The form's result is a map from each field's key to its text.
		assertEquals(expected, lastResult);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void buttonPressGivesIndexTagAndExtraThenDismisses() {
		BaseDialog dialog = DialogFactory.create(activity, 0, 0, "提示", "删除？", new String[]{"确定", "取消"}, callback, "remove");
		dialog.setAutoDismiss(true);
		// The extra set here comes back as the result of the button press, 3.
		dialog.setExtra(3);
		dialog.show();
		assertEquals("删除？", ((TextView) dialog.findViewById(DialogResources.ViewIds.messageTextView)).getText().toString());
		press(dialog, 1);

		assertEquals(Arrays.asList("button remove 1"), calls);
		assertEquals(3, lastResult);
		assertFalse(dialog.isShowing());

		// Cancelling a one-button dialog directly must reach onDialogCancel with its data,
		// recorded as the second call.
		BaseDialog cancelled = DialogFactory.create(activity, 0, 0, "提示", "删除？", new String[]{"确定"}, callback, "back");
		cancelled.show();
		cancelled.cancel();
		assertEquals("cancel back", calls.get(1));
	}

	@Test
	public void listPickReachesOnItemClick() {
		boolean[] checked = {true, false};
		// The checked array starts with the first item ticked, and the assertion at the end
		// expects the dialog to clear that flag in this same array when item 1 is picked.
		BaseDialog dialog = DialogFactory.create(activity, 0, 0, "排序", new String[]{"名称", "大小"}, checked, 401, null, callback, "sort");
		dialog.show();
		ListView list = (ListView) dialog.findViewById(DialogResources.ViewIds.listView);
		// The ListView shadow has to populate its items before an item click can be performed on
		// it.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);

		assertEquals(Arrays.asList("item sort 1"), calls);
		// The result is an array holding the picked label and its new checked state.
		assertEquals(Arrays.asList("大小", true), Arrays.asList((Object[]) lastResult));
		assertFalse(checked[0]);
	}

	@Test
	public void progressDialogUpdatesItsMessage() {
		// This overload yields a dialog with a progress bar and a message, and its last argument
		// becomes the tag.
		BaseDialog dialog = DialogFactory.create(activity, 0, 0, null, "加载核心库", false, "load_core");
		dialog.show();
		dialog.setMessage("正在加载核心库...");

		assertNotNull(dialog.findViewById(DialogResources.ViewIds.progressBar));
		assertEquals("正在加载核心库...", ((TextView) dialog.findViewById(DialogResources.ViewIds.messageTextView)).getText().toString());
		assertEquals("load_core", dialog.getTag());
	}

	@Test
	public void invalidFieldIsShaken() {
		ExpandEditText field = new ExpandEditText(activity);
		field.setText("abc");
		activity.setContentView(field);
		// After markInvalid, the field must hold focus, have an animation set and place the cursor
		// at the end, which is 3 for "abc".
		field.markInvalid();

		assertTrue(field.hasFocus());
		assertNotNull(field.getAnimation());
		assertEquals(3, field.getSelectionStart());
	}
}
