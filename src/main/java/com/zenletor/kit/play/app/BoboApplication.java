/*
 * Application entry point. onCreate first stores the instance as the singleton, then installs the
 * process-control supporter and initialises the IM manager. Next it registers the task actions and
 * finally calls checkProcess. The singleton must be set before the other steps, because AppConfig,
 * SystemSettings and UserAction reach the context through getInstance. The class also reads the
 * installed version and opens the store page.
 */
package com.zenletor.kit.play.app;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.melsabex.assistant.mvcs.common.MvcsSupporterHolder;
import com.melsabex.assistant.mvcs.common.ProcessControl;
import com.zenletor.kit.play.actions.AsyncInitAction;
import com.zenletor.kit.play.actions.BannerAdsAction;
import com.zenletor.kit.play.actions.DataSourceAction;
import com.zenletor.kit.play.actions.MessageAction;
import com.zenletor.kit.play.actions.UserAction;
import com.zenletor.kit.play.domain.captcha.TencentImManager;

import org.ixrotor.util.Logger;

public class BoboApplication extends Application {

	/**
	 * Null until onCreate runs; every static lookup of the application depends on it.
	 */
	private static BoboApplication instance;

	/**
	 * 2 forces the armeabi-v7a player core.
	 */
	public int buildType = 1;

	public static BoboApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first, because the actions and settings created below read the context
		// through getInstance.
		instance = this;
		MvcsSupporterHolder.getInstance().setSupporter(new AppProcessControl());
		TencentImManager.getInstance().init();
		ActionRegistry registry = ActionRegistry.getInstance();
		registry.register(new MessageAction());
		registry.register(new AsyncInitAction());
		registry.register(new BannerAdsAction());
		registry.register(DataSourceAction.create());
		registry.register(new UserAction());
		// Runs only after the supporter and every action are registered.
		MvcsSupporterHolder.getInstance().checkProcess();
	}

	/**
	 * The app's own package should always be found, so a NameNotFoundException becomes an
	 * unchecked IllegalStateException. The package info is fetched again on each call.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public void openMarket() {
		// The URI names this app's package. FLAG_ACTIVITY_NEW_TASK is required because an
		// Application context is not an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.printException(e);
		}
	}

	private class AppProcessControl implements ProcessControl {

		/**
		 * The three process callbacks do nothing.
		 */
		@Override
		public void onServiceProcess() {
		}

		@Override
		public void onProcessState(boolean isMainProcess) {
		}

		@Override
		public void onMainProcess() {
		}

		/**
		 * The action that TaskService, in the ":core" process, answers.
		 */
		@Override
		public String getProcessName() {
			return getPackageName() + ".core";
		}

		/**
		 * The core service is bound on the first remote task.
		 */
		@Override
		public boolean isReady() {
			return false;
		}

		@Override
		public Context getApplicationContext() {
			return BoboApplication.this;
		}
	}
}
