/*
 * Runs a two-step interest picker. It shows region choices first and then genre choices. The
 * adapter displays the shared list selectedItems, and switchTab swaps the contents of that list.
 * Selection flags live on the KeyEntity objects, so earlier picks survive a switch. Pressing the
 * next button on step 1 moves to step 2. Pressing it on step 2 sends request 4161 with the user's
 * object id and every selected key, and dispatchTask closes the screen on success.
 */
package com.zenletor.kit.play.ui.activity.authorize;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.entity.KeyEntity;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;
import com.zenletor.kit.play.ui.holder.InterestLabelViewHolder;
import com.zenletor.kit.play.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestActivity extends TBoboTitleBaseActivity {

	public static void start(boolean finishCurrent) {
		ActivityStack.getInstance().startActivityFromTop(InterestActivity.class, finishCurrent);
	}

	private TRecyclerView recyclerView;
	private ItemAdapter adapter;
	private Button nextButton;
	private List<KeyEntity> selectedItems;
	private List<KeyEntity> regionItems;
	private List<KeyEntity> genreItems;
	/**
	 * 1 means the region step and 2 means the genre step.
	 */
	private int currentTab;
	/**
	 * Serves both as the cap on selections and as the count the next button needs. Together these
	 * force exactly 2 regions and then exactly 3 genres.
	 */
	private int maxSelection;

	private int countSelected(List<KeyEntity> keys) {
		int count = 0;
		for (KeyEntity ent : keys) {
			if (ent.isSelected()) {
				count ++;
			}
		}
		return count;
	}

	private int countCurrentSelected() {
		// Tab 1 counts regions; any other tab value counts genres.
		return countSelected(1 == currentTab ? regionItems : genreItems);
	}

	private void switchTab(int tab) {
		// An early return avoids clearing the list and refilling it with the same items.
		if (currentTab == tab) {
			return;
		}
		currentTab = tab;
		selectedItems.clear();
		if (1 == tab) {
			selectedItems.addAll(regionItems);
			maxSelection = 2;
		} else if (2 == tab) {
			selectedItems.addAll(genreItems);
			maxSelection = 3;
		}
		adapter.notifyDataSetChanged();

		// The label gets the count for the new tab, which may already be nonzero when entries were
		// picked before.
		int chosen = countCurrentSelected();
		String nextText = String.format(getString(R.string.interest_next_btn_label), chosen, maxSelection);
		nextButton.setText(nextText);
		nextButton.setEnabled(maxSelection <= chosen);
	}

	/**
	 * Joins region keys and then genre keys with commas. selectionCount spans both loops, so no
	 * comma comes before the first key. Example: 2 regions and 3 genres give "r1,r2,g1,g2,g3". No
	 * selection gives "".
	 */
	private String buildSelectionIds() {
		StringBuilder selection = new StringBuilder();
		int selectionCount = 0;
		for (int i = 0; i < regionItems.size(); i++) {
			KeyEntity entity = regionItems.get(i);
			if (entity.isSelected()) {
				if (selectionCount > 0) {
					selection.append(",");
				}
				selection.append(regionItems.get(i).getKey());
				selectionCount ++;
			}
		}
		for (int i = 0; i < genreItems.size(); i++) {
			KeyEntity entity = genreItems.get(i);
			if (entity.isSelected()) {
				if (selectionCount > 0) {
					selection.append(",");
				}
				selection.append(genreItems.get(i).getKey());
				selectionCount ++;
			}
		}
		return selection.toString();
	}

	@Override
	public void dispatchTask(Task task) {
		super.dispatchTask(task) ;
		if ("action_user_relative".equals(task.getAction())) {
			// 4161 matches the event sent from onClick. The wait dialog goes, result 1 closes the
			// screen, and the message is shown either way.
			if (4161 == task.getCode()) {
				// The wait dialog shown in onClick is dismissed whatever the status.
				dismissDialog();
				if (1 == task.getStatus()) {
					finish();
				}
				ToastUtil.show(task.getMessage());
			}
		}
	}

	@Override
	protected void setUp() {
		super.setUp();
		// Everything here must exist before onContentCreated, which hands the adapter to the grid
		// and reads maxSelection.
		selectedItems = new ArrayList<KeyEntity>();
		currentTab = 1;
		regionItems = new ArrayList<KeyEntity>();
		regionItems.add(new KeyEntity("全部"));
		regionItems.add(new KeyEntity("内地"));
		regionItems.add(new KeyEntity("港台"));
		regionItems.add(new KeyEntity("欧美"));
		regionItems.add(new KeyEntity("日韩"));
		regionItems.add(new KeyEntity("印度泰国"));
		genreItems = new ArrayList<KeyEntity>();
		genreItems.add(new KeyEntity("全部"));
		genreItems.add(new KeyEntity("动作"));
		genreItems.add(new KeyEntity("爱情"));
		genreItems.add(new KeyEntity("武侠"));
		genreItems.add(new KeyEntity("科幻"));
		genreItems.add(new KeyEntity("恐怖"));
		maxSelection = 2;
		selectedItems.addAll(regionItems);

		// View type 0 is the only type and maps every row to InterestLabelViewHolder.
		SparseArray types = new SparseArray();
		types.put(0, InterestLabelViewHolder.class);
		adapter = new ItemAdapter(this, selectedItems, types, new ItemViewHolder.ItemClickListener<KeyEntity>() {

			@Override
			public boolean onItemClick(View itemView, KeyEntity item, int position) {
				// Clicks on any other view inside the row are consumed without changing anything.
				if (R.id.id_viewholder_interest_label_tv == itemView.getId()) {
					// A new selection is refused once the cap is reached, but deselecting is
					// always allowed. Example: with 3 genres chosen, tapping a fourth shows the
					// toast, while tapping a chosen one drops the count to 2 and disables next.
					if (!item.isSelected() && maxSelection <= countCurrentSelected()) {
						ToastUtil.show("最多可以选择【" + maxSelection + "】项哦~");
						return true;
					}
					item.setSelected(!item.isSelected());
					itemView.setSelected(item.isSelected());

					int chosen = countCurrentSelected();
					String nextText = String.format(getString(R.string.interest_next_btn_label), chosen, maxSelection);
					nextButton.setText(nextText);
					nextButton.setEnabled(maxSelection <= chosen);
				}
				return true;
			}

			@Override
			public boolean onItemLongClick(View itemView, KeyEntity item, int position) {
				return false;
			}
		});
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_interest;
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		setTitleText("挖掘自己的兴趣");
		nextButton = optView(nextButton, R.id.id_activity_interest_next_btn);
		recyclerView = optView(recyclerView, R.id.id_activity_interest_rv);
		recyclerView.setupGridLayout(1, 2, adapter, null, 0, 0);

		// Shows the starting state of tab 1, normally 0 chosen out of 2 with the button disabled.
		String nextText = String.format(getString(R.string.interest_next_btn_label), countCurrentSelected(), maxSelection);
		nextButton.setText(nextText);
		nextButton.setEnabled(maxSelection <= countCurrentSelected());
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	
	@Override
	public void onRightButtonClick() {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.id_activity_interest_next_btn == v.getId()) {
			// Only the genre step submits. From the region step, the button advances to the
			// genres.
			if (2 == currentTab) {
				showMessageDialog("正在处理，请稍后...", false, null);
				sendTask("action_user_relative", 4161, new Object[]{UserManager.getInstance().getUser().getObjectId(), buildSelectionIds()});
			} else {
				switchTab(2);
			}
		}
	}
}
