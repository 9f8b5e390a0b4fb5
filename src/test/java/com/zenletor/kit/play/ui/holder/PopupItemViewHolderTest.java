/*
 * Checks that a recycled popup row shows its left icon again after a row without an icon hid it,
 * using the list-view ItemAdapter with PopupItemViewHolder as view type 0.
 */
package com.zenletor.kit.play.ui.holder;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.melsabex.assistant.dadapter.listview.ItemAdapter;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.ThumbnailSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopupItemViewHolderTest {

	@Test
	public void aRecycledRowShowsItsIconAgain() {
		SparseArray holders = new SparseArray();
		holders.put(0, PopupItemViewHolder.class);
		ItemAdapter adapter = new ItemAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new ThumbnailSpec.Builder("plain").build(),
				new ThumbnailSpec.Builder("with icon").setLeftIconRes(R.drawable.ic_back).build()), holders, null);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Passing null builds a fresh row, and the plain entry has no icon, so the left icon is
		// GONE.
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.pop_iv_left).getVisibility());
		// Passing the first row back as convertView reuses it for the entry with an icon, which
		// must turn the icon VISIBLE again.
		row = adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.pop_iv_left).getVisibility());
	}
}
