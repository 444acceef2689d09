/*
 * Robolectric tests of the Home-key flow, the launcher picker and the entrance screen. Each test
 * starts with the static active flag cleared and a second Home launcher registered. Helpers start
 * an activity through setup, click a view, and return the intent it started. Tests read the global
 * state the app keeps: YueScreenLocker.active, LockerPrefs and the latest toast.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.talteto.R;
import com.talteto.util.LockerPrefs;
import com.talteto.util.YueScreenLocker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeLockerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	// Sorts after com.talteto, so the app's own HomeActivity is found first and must be skipped.
	private final ComponentName other = new ComponentName("org.other", "org.other.Home");
	private final ComponentName entrance = new ComponentName(context, EntranceActivity.class);

	@Before
	public void setUp() {
		// The flag is static and outlives a test within the process, so it is reset before each
		// test.
		YueScreenLocker.active = false;
		addLauncher(other);
	}

	private void addLauncher(ComponentName launcher) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The activity must exist before a filter can be attached. MAIN with HOME and DEFAULT
		// makes it match Home queries that require DEFAULT.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** Makes Home resolve to the given package alone, as the system does for its default. */
	private void setDefaultHome(String packageName) {
		ResolveInfo info = new ResolveInfo();
		// setResolveInfosForIntent answers for that exact intent with this single entry, so Home
		// resolves to packageName alone.
		info.activityInfo = shadowOf(context.getPackageManager())
				.addActivityIfNotPresent(new ComponentName(packageName, packageName + ".Home"));
		shadowOf(context.getPackageManager())
				.setResolveInfosForIntent(HomeActivity.createHomeIntent(), List.of(info));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible, so
		// views can be found and clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent click(Activity activity, View view) {
		view.performClick();
		// Runs work posted to the main looper, such as showing a dialog, before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Consumes the intent; null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent click(Activity activity, int id) {
		return click(activity, activity.findViewById(id));
	}

	private static Intent clickContent(Activity activity) {
		// The content frame holds the view given to setContentView; for the entrance and locker
		// screens, child 0 is their single button.
		return click(activity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	private static Intent press(Intent intent) {
		HomeActivity activity = start(HomeActivity.class, intent);
		// Every Home press is expected to finish HomeActivity at once.
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	private static HomePickerActivity picker(boolean firsttime) {
		return start(HomePickerActivity.class, new Intent().putExtra("firsttime", firsttime));
	}

	/**
	 * The arguments are the first step's enabled state, the second step's enabled state and the
	 * bottom layout's visibility.
	 */
	private static void assertStatus(Activity picker, boolean first, boolean second, int bottom) {
		assertEquals(first, picker.findViewById(R.id.activity_homepicker_firststep).isEnabled());
		assertEquals(second, picker.findViewById(R.id.activity_homepicker_secondstep).isEnabled());
		assertEquals(bottom,
				picker.findViewById(R.id.activity_homepicker_bottom_layout).getVisibility());
	}

	@Test
	public void homePressWhileInactiveStartsLocker() {
		Intent next = press(HomeActivity.createHomeIntent());
		assertEquals(new ComponentName(context, LockerActivity.class), next.getComponent());
		// Equality on the whole flag set means NEW_TASK is the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
	}

	@Test
	public void homePressWhileActiveForwardsToSavedOrOtherLauncher() {
		YueScreenLocker.active = true;
		ComponentName saved = new ComponentName("org.saved", "org.saved.Home");
		addLauncher(saved);
		LockerPrefs.setHomePackage(context, saved.getPackageName());
		LockerPrefs.setHomeActivity(context, saved.getClassName());
		assertEquals(saved, press(HomeActivity.createHomeIntent()).getComponent());

		// "gone" is not installed, so the press falls back to the other launcher and both saved
		// names are expected to be cleared to "". The third press, with nothing saved, still
		// reaches it.
		LockerPrefs.setHomePackage(context, "gone");
		assertEquals(other, press(HomeActivity.createHomeIntent()).getComponent());
		assertEquals("", LockerPrefs.getHomePackage(context));
		assertEquals("", LockerPrefs.getHomeActivity(context));
		assertEquals(other, press(HomeActivity.createHomeIntent()).getComponent());
	}

	@Test
	public void settingHomePressOpensEntrance() {
		YueScreenLocker.active = true;
		Intent intent = HomeActivity.createHomeIntent().putExtra("isSetting", true);
		assertEquals(entrance, press(intent).getComponent());
	}

	@Test
	public void pickerStatusFollowsDefaultHome() {
		// Without setDefaultHome, both steps are expected disabled and the bottom hidden. The
		// locker is expected to become active, with the already-default toast.
		assertStatus(picker(false), false, false, View.INVISIBLE);
		assertTrue(YueScreenLocker.active);
		assertEquals("已经设置为默认桌面", ShadowToast.getTextOfLatestToast());

		// With "android" as default, the first-time picker enables only step two and shows the
		// bottom.
		setDefaultHome("android");
		assertStatus(picker(true), false, true, View.VISIBLE);

		// With the other launcher as default, only step one is enabled, and the picker saves it as
		// the forward target.
		setDefaultHome("org.other");
		assertStatus(picker(false), true, false, View.INVISIBLE);
		assertEquals("org.other", LockerPrefs.getHomePackage(context));
		assertEquals("org.other.Home", LockerPrefs.getHomeActivity(context));

		// Makes RomChecker.isMiui see a nonempty property, so the MIUI note shows and the operator
		// view is gone.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
		Activity picker = picker(false);
		assertEquals(View.VISIBLE,
				picker.findViewById(R.id.activity_homepicker_miuitoast).getVisibility());
		assertEquals(View.GONE,
				picker.findViewById(R.id.activity_homepicker_operator).getVisibility());
	}

	@Test
	public void stepOneOpensSettingsOfDefaultHome() {
		setDefaultHome("org.other");
		HomePickerActivity picker = picker(false);
		click(picker, R.id.activity_homepicker_firststep);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's positive button opens the app-details settings for the default launcher's
		// package, here package:org.other.
		Intent intent = click(picker, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals(Uri.parse("package:org.other"), intent.getData());
	}

	@Test
	public void stepTwoHomePressOpensEntrance() {
		// Replaying the Home intent that step two starts must land on the entrance screen.
		Intent home = click(picker(false), R.id.activity_homepicker_secondstep);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(entrance, press(home).getComponent());
	}

	@Test
	public void bottomAndBackGoToEntranceOnlyFirstTime() {
		// With firsttime set, both the bottom button and the title's back area open the entrance
		// and finish the picker.
		for (int id : new int[] {R.id.activity_homepicker_bottom, R.id.title_layout_leftRel}) {
			HomePickerActivity picker = picker(true);
			assertEquals(entrance, click(picker, id).getComponent());
			assertTrue(picker.isFinishing());
		}
		HomePickerActivity picker = picker(false);
		// Without firsttime, back only finishes and starts nothing.
		assertNull(click(picker, R.id.title_layout_leftRel));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void entranceRunsSetupFirstThenOpensPicker() {
		// With active false, the entrance starts the picker with firsttime=true and finishes at
		// once.
		EntranceActivity first = start(EntranceActivity.class, null);
		assertTrue(shadowOf(first).getNextStartedActivity().getBooleanExtra("firsttime", false));
		assertTrue(first.isFinishing());

		YueScreenLocker.active = true;
		Intent intent = clickContent(start(EntranceActivity.class, null));
		assertEquals(HomePickerActivity.class.getName(), intent.getComponent().getClassName());
		// A later open passes no firsttime extra at all, not just false.
		assertFalse(intent.hasExtra("firsttime"));
	}

	@Test
	public void unlockMakesNextHomePressForward() {
		LockerActivity locker = start(LockerActivity.class, null);
		clickContent(locker);
		assertTrue(YueScreenLocker.active);
		assertTrue(locker.isFinishing());
		// Unlocking sets active. With no launcher saved, the next press forwards to the other
		// registered launcher.
		assertEquals(other, press(HomeActivity.createHomeIntent()).getComponent());
	}
}
