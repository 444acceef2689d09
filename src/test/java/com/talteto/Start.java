/*
 * Walks the app's launch chain under Robolectric. It resolves an activity for MAIN plus a
 * category, builds it through setup, and prints the visible text of its view tree and the latest
 * toast. It then follows whichever intent that activity started, until nothing was started or
 * nothing resolves.
 */
package com.talteto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does: resolves the activity for MAIN and the category given by
 * -Dcategory (LAUNCHER by default), then follows each activity it starts, printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.addCategory(System.getProperty("category", Intent.CATEGORY_LAUNCHER));
		ResolveInfo info;
		// Resolution is redone for each started intent, so an explicit intent's component is
		// looked up in the manifest like the first one.
		while (intent != null && (info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0)) != null) {
			System.out.println("== " + info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
			print(activity.getWindow().getDecorView());
			// Robolectric keeps the latest toast for the whole test, so a toast shown by an
			// earlier activity in the chain is printed again for later ones.
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Consumes the started intent; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden text is
		// skipped. Buttons are TextViews, so their labels print too.
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		// Depth-first, children in index order, so text prints in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
