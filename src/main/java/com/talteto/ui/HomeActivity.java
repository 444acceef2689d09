/*
 * Routes HOME presses: while YueScreenLocker.active is false it opens LockerActivity, and
 * otherwise it forwards to a real launcher or, for the set-up flow, to EntranceActivity. The
 * forwarding target comes from the home package and class stored in LockerPrefs, which
 * HomePickerActivity records. If those are empty or no longer resolve, it falls back to the first
 * installed home activity outside this app. Each path ends by finishing this activity once
 * something has been started, so it never stays on screen as a launcher.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.talteto.util.LockerPrefs;
import com.talteto.util.YueScreenLocker;

import java.util.List;

public class HomeActivity extends Activity {

	/**
	 * No component is set, so the intent matches every installed launcher; createHomeIntentFor
	 * pins the same intent to one component.
	 */
	public static Intent createHomeIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}

	public static Intent createHomeIntentFor(String packageName,
			String className) {
		Intent intent = createHomeIntent();
		intent.setClassName(packageName, className);
		return intent;
	}

	/**
	 * The locker is started by explicit class name inside the given package, on a new task. If
	 * that class is missing, a launcher is opened instead, and this activity is finished in both
	 * cases.
	 */
	private void startLockerActivity(String packageName, String savedPwd) {

		Intent intent = new Intent();
		intent.setClassName(packageName, "com.talteto.ui.LockerActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("com.example.screenlocker", "没有锁屏程序");
			launchHomeFallback();
		}
		finish();
	}

	/**
	 * Starts the saved home launcher, or the first other launcher found if
	 * none is saved or the saved one no longer resolves.
	 */
	private void launchHomeFallback() {
		PackageManager pm = getPackageManager();
		String homeActivityPkg = LockerPrefs.getHomePackage(this);
		String homeActivityClass = LockerPrefs.getHomeActivity(this);
		// An empty package or class means no launcher has been saved, so the installed home
		// activities are scanned instead.
		if (TextUtils.isEmpty(homeActivityPkg)
				|| TextUtils.isEmpty(homeActivityClass)) {
			Intent intent = HomeActivity.createHomeIntent();
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : resolveInfos) {
				// This app's own home entry is skipped, because starting it would land back in
				// this activity.
				if (!info.activityInfo.packageName
						.equals(HomeActivity.this.getPackageName())) {
					intent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
					HomeActivity.this.startActivity(intent);
					HomeActivity.this.finish();
					return;
				}
			}
		} else {
			Intent intent = HomeActivity.createHomeIntentFor(homeActivityPkg,
					homeActivityClass);
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			// The saved launcher may have been uninstalled, and an empty query result means it no
			// longer resolves.
			if (resolveInfos != null && resolveInfos.size() > 0) {
				HomeActivity.this.startActivity(intent);
				HomeActivity.this.finish();
			} else {
				// Clearing the stale pair sends later calls straight to the scan branch. If every
				// match belongs to this package, nothing is started and the activity is not
				// finished.
				LockerPrefs.setHomeActivity(HomeActivity.this, "");
				LockerPrefs.setHomePackage(HomeActivity.this, "");
				intent = HomeActivity.createHomeIntent();
				resolveInfos = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo info : resolveInfos) {
					if (!info.activityInfo.packageName
							.equals(HomeActivity.this.getPackageName())) {
						intent.setClassName(info.activityInfo.packageName,
								info.activityInfo.name);
						HomeActivity.this.startActivity(intent);
						HomeActivity.this.finish();
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!YueScreenLocker.active) {
			startLockerActivity(getPackageName(), "");
		} else {
			// HomePickerActivity.launchLockerSetting adds this extra, so choosing this app from
			// the launcher chooser leads to EntranceActivity.
			if (getIntent().getBooleanExtra("isSetting", false)) {
				startActivity(new Intent(HomeActivity.this,
						EntranceActivity.class));
				finish();
			} else
				launchHomeFallback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
