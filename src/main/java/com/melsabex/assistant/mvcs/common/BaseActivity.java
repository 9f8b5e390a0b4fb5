/*
 * Deprecated Activity base that registers itself with RemoteTaskManager in onCreate and
 * unregisters in onDestroy before super.onDestroy, so it receives tasks only while alive. onClick
 * is an empty default for subclasses.
 */
package com.melsabex.assistant.mvcs.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melsabex.assistant.mvcs.action.RemoteTaskManager;

/**
 * @ClassName: BaseActivity
 */
@Deprecated
public abstract class BaseActivity extends Activity  implements android.view.View.OnClickListener,TaskAware {
	
	@Override
	public void onClick(View v) {
		
	}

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
