/*
 * Task executor that moves start-up work off the calling thread and returns true at once. On a
 * pooled thread it loads initial data, touches three store singletons so they get created, and
 * then initializes two third-party SDKs with the application context.
 */
package com.zenletor.kit.play.actions;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.concurrent.ExecutorManager;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.core.DataInitializer;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.domain.store.VideoManager;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.ixrotor.util.Logger;

public class AsyncInitAction extends BaseAction {

	@Override
	public String getName() {
		return "asychronized_init";
	}

	@Override
	public boolean process(Task task) {
		// ExecutorManager itself registers nothing under this name, so unless some other code
		// binds it, the name resolves to the shared default priority pool.
		ExecutorManager.getInstance().getExecutor("main_process")
				.execute(new Runnable() {
					@Override
					public void run() {
						DataInitializer.init();
						VideoManager.getInstance();
						LiveChannelManager.getInstance();
						LiveSourceManager.getInstance();

						MobSDK.init(BoboApplication.getInstance(),
								"YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

						Beta.autoCheckUpgrade = false;
						Beta.autoDownloadOnWifi = true;
						// Logger.debug is passed as the SDK's debug-mode flag.
						Bugly.init(BoboApplication.getInstance(), "YOUR_BUGLY_APP_ID", Logger.debug);
					}
				});
		return true;
	}
}
