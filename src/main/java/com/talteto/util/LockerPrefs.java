/*
 * Stores the launcher that Home presses are forwarded to in a private SharedPreferences file named
 * "locker". Each setter writes one key and commits it with apply(), so the write reaches disk
 * asynchronously. Reads see the new value at once in the same process.
 */
package com.talteto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher that Home presses are forwarded to, kept in SharedPreferences.
 */
public class LockerPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("locker", Context.MODE_PRIVATE);
	}

	public static String getHomePackage(Context context) {
		// An empty string means no package is saved. HomeLockerTest expects both names to read
		// back empty after a forward to a missing package.
		return prefs(context).getString("homePackage", "");
	}

	public static String getHomeActivity(Context context) {
		return prefs(context).getString("homeActivity", "");
	}

	public static void setHomePackage(Context context, String packageName) {
		prefs(context).edit().putString("homePackage", packageName).apply();
	}

	public static void setHomeActivity(Context context, String className) {
		prefs(context).edit().putString("homeActivity", className).apply();
	}

	public static void setRecheckNeeded(Context context, boolean needed) {
		prefs(context).edit().putBoolean("recheckNeeded", needed).apply();
	}
}
