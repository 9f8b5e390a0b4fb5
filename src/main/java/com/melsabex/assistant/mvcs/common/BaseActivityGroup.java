/*
 * Deprecated ActivityGroup base that registers with RemoteTaskManager after super.onCreate and
 * unregisters before super.onDestroy, limiting task delivery to the activity's lifetime.
 */
package com.melsabex.assistant.mvcs.common;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.melsabex.assistant.mvcs.action.RemoteTaskManager;

/**
 * @ClassName: BaseActivityGroup
 */
@Deprecated
public abstract class BaseActivityGroup extends ActivityGroup implements android.view.View.OnClickListener,TaskAware {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).register(this);
		
	}

	@Override
	protected void onDestroy() {
		RemoteTaskManager.getInstance(MvcsSupporterHolder.getInstance()).unregister(this);
		super.onDestroy();
	}

}
