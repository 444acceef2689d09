/*
 * Walks the user through making this app the default HOME handler in two steps. Step one clears
 * the current launcher's defaults from its app-details screen, and step two fires a HOME intent so
 * the system chooser appears. On each resume, refreshStatus resolves the current HOME handler and
 * enables only the step that still applies. When a third-party launcher is found, it is stored in
 * LockerPrefs for HomeActivity to forward to. Resuming also sets YueScreenLocker.active to true,
 * and pausing flags a recheck.
 */
package com.talteto.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.util.LockerPrefs;
import com.talteto.util.RomChecker;
import com.talteto.util.YueScreenLocker;

public class HomePickerActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titleLeftLayout;// 标题左边布局
	private TextView titleText;// 标题内容文字
	private Button firstStepButton;
	private Button secondStepButton;
	private TextView secondStepText,firstStepText;
	private ImageView miuiToastImage;
	private LinearLayout operatorLayout;
	private RelativeLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepicker);
		titleLeftLayout = findViewById(R.id.title_layout_leftRel);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftLayout.setOnClickListener(this);
		titleText = findViewById(R.id.title_layout_text);
		titleText.setText("锁定home键");
		titleText.setVisibility(View.VISIBLE);
		
		firstStepButton = findViewById(R.id.activity_homepicker_firststep);
		secondStepButton = findViewById(R.id.activity_homepicker_secondstep);
		secondStepText = findViewById(R.id.activity_homepicker_text2);
		firstStepText = findViewById(R.id.activity_homepicker_text1);
		miuiToastImage = findViewById(R.id.activity_homepicker_miuitoast);
		operatorLayout = findViewById(R.id.activity_homepicker_operator);
		bottomLayout = findViewById(R.id.activity_homepicker_bottom_layout);
	}

	/**
	 * Button states follow the activity the system currently resolves for HOME, and this runs
	 * again every time the user returns from settings or the chooser.
	 */
	private void refreshStatus() {
		if(getIntent().getBooleanExtra("firsttime", false))
		{
			titleLeftLayout.setVisibility(View.VISIBLE);
		}
		else {
			// Without the firsttime extra the bottom area is hidden, while first-run callers keep
			// it and the back button.
			bottomLayout.setVisibility(View.INVISIBLE);
		}
		// On MIUI only the guidance image is shown, and the resolution check is skipped, so the
		// buttons keep their previous states.
		if(RomChecker.isMiui())
		{
			miuiToastImage.setVisibility(View.VISIBLE);
			operatorLayout.setVisibility(View.GONE);
			return;
		}
		else {
			miuiToastImage.setVisibility(View.INVISIBLE);
			operatorLayout.setVisibility(View.VISIBLE);
		}
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = pm.resolveActivity(intent, 0);
		String packageName = info.activityInfo.packageName;
		// The package "android" means the system chooser answers HOME, so no default launcher is
		// set. Only step two is enabled, and its label is highlighted.
		if (packageName.equals("android")) { // clear默认选项
			if (firstStepButton != null) {
				firstStepButton.setEnabled(false);
			}
			if (secondStepButton != null) {
				secondStepButton.setEnabled(true);
			}
			secondStepText.setTextColor(0xffb5192f);
		} else if (packageName.equals(getPackageName())) {
			Toast.makeText(this, "已经设置为默认桌面", Toast.LENGTH_SHORT).show();
			
			if (firstStepButton != null) {
				firstStepButton.setEnabled(false);
			}
			if (secondStepButton != null) {
				secondStepButton.setEnabled(false);
			}
			secondStepText.setTextColor(0xffa5a6a7);
			firstStepText.setTextColor(0xffa5a6a7);

		} else {
			// Another launcher is the default, so it is saved for HomeActivity.launchHomeFallback
			// and only step one, which clears it, is enabled.
			LockerPrefs.setHomePackage(this, packageName);
			LockerPrefs.setHomeActivity(this, info.activityInfo.name);
			if (firstStepButton != null) {
				firstStepButton.setEnabled(true);
			}
			if (secondStepButton != null) {
				secondStepButton.setEnabled(false);
			}
			secondStepText.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This is set on every resume, so HOME presses reaching HomeActivity are forwarded instead
		// of opening the locker.
		YueScreenLocker.active = true;
		refreshStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs on every pause, including when the user leaves for settings or the chooser
		// during the steps.
		LockerPrefs.setRecheckNeeded(this, true);
		MobclickAgent.onPause(this);
	}

	/**
	 * The HOME intent is resolved again instead of reading LockerPrefs, so the details screen
	 * opened is the one for whichever app is default at this moment.
	 */
	final void openDefaultAppsSettings() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = pm.resolveActivity(intent, 0);
		intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", info.activityInfo.packageName,
				null));
		Toast.makeText(this, "选择清除默认选项", Toast.LENGTH_LONG).show();
		startActivity(intent);
	}

	private void launchLockerSetting() {
		// The intent has no component, so with no default set the system shows the chooser, and
		// the isSetting extra reaches HomeActivity.onCreate if this app is picked.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.putExtra("isSetting", true);
		Toast.makeText(this, "选择悦锁屏为默认桌面", Toast.LENGTH_LONG).show();
		try
		{
			startActivity(intent);
		}catch (Exception e) {
			// A failure to start is reported to analytics instead of crashing the screen.
			MobclickAgent.reportError(this, e);
		}
	}

	/**
	 * The firsttime extra is read by refreshStatus and by the title back button.
	 */
	public static void launchHomePicker(Context context,boolean firstTime) {
		Intent intent = new Intent(context,
				HomePickerActivity.class);
		if(firstTime)
			intent.putExtra("firsttime", true);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_homepicker_firststep:
			showStepDialog();
			break;
		case R.id.activity_homepicker_secondstep:
			launchLockerSetting();
			break;
		case R.id.activity_homepicker_bottom:
			startActivity(new Intent(HomePickerActivity.this,EntranceActivity.class));
			finish();
			break;
		case R.id.title_layout_leftRel:
			// On first run, going back continues to EntranceActivity, and otherwise it only closes
			// this screen.
			if(getIntent().getBooleanExtra("firsttime", false))
				startActivity(new Intent(HomePickerActivity.this, EntranceActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private void showStepDialog() {
		// The positive button hands this activity to NextStepListener, and the null negative
		// listener only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.homepicker)
				.setPositiveButton(getString(R.string.next_step),
						new NextStepListener(this))
				.setNegativeButton(getString(R.string.cancel), null)
				.setView(getLayoutInflater().inflate(R.layout.home_selector_step_1_dialog, null))
				.create();
		dialog.setCancelable(true);
		// A transparent window background leaves only the inflated step layout's own drawing
		// visible.
		dialog.getWindow()
		.setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
