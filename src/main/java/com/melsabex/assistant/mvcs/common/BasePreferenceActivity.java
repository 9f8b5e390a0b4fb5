/*
 * Deprecated PreferenceActivity base that registers with RemoteTaskManager after super.onCreate
 * and unregisters before super.onDestroy, so task delivery matches the activity's lifetime.
 */
package com.melsabex.assistant.mvcs.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.melsabex.assistant.mvcs.action.RemoteTaskManager;

/**
 * @ClassName: BasePreferenceActivity
 * @Description: Prevense的基类，请继承这个类，方便生命周期管理
 */
@Deprecated
public abstract class BasePreferenceActivity extends PreferenceActivity implements TaskAware {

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
