/*
 * Checks that a recycled search-result row clears the director and actor text left by the row
 * bound before it. Two album rows are parsed from JSON and bound one after another to the same
 * holder. The holder comes from the recycler-view ItemAdapter. The director and actor TextViews
 * are read after each bind.
 */
package com.zenletor.kit.play.ui.holder;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.device.BannerItem;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiAlbum;
import com.zenletor.kit.play.domain.store.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineSearchMovieViewHolderTest {

	@Test
	public void aRecycledRowShowsNoDirectorOrActorOfTheRowBefore() {
		Gson gson = GsonHelper.getInstance().getGson();
		List<BannerItem> rows = new ArrayList<>();
		// The first album carries a director and an actor, while the second has only a name, so
		// binding the second after the first shows whether stale text survives.
		for (String album : new String[]{"{\"albumName\":\"霸王别姬\",\"director\":\"陈凯歌\",\"actor\":\"张国荣\"}", "{\"albumName\":\"无名\"}"}) {
			BannerItem row = new BannerItem(1);
			row.setEntity(gson.fromJson(album, IqiyiAlbum.class));
			rows.add(row);
		}
		SparseArray holders = new SparseArray();
		// View type 1 matches the type given to each BannerItem, so the adapter builds an
		// OnlineSearchMovieViewHolder for these rows.
		holders.put(1, OnlineSearchMovieViewHolder.class);
		ItemAdapter adapter = new ItemAdapter(RuntimeEnvironment.getApplication(), rows, holders, null);
		TRecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
		adapter.onBindViewHolder(holder, 0);
		assertEquals("导演：陈凯歌", ((TextView) holder.itemView.findViewById(R.id.id_viewholder_online_search_result_move_director_tv)).getText().toString());
		// Binding the same holder again to position 1 acts as recycling, and the expected text is
		// empty rather than the first row's.
		adapter.onBindViewHolder(holder, 1);
		assertEquals("", ((TextView) holder.itemView.findViewById(R.id.id_viewholder_online_search_result_move_director_tv)).getText().toString());
		assertEquals("", ((TextView) holder.itemView.findViewById(R.id.id_viewholder_online_search_result_move_actor_tv)).getText().toString());
	}
}
