package com.talteto.util;

import android.text.TextUtils;

public class RomChecker {

	/**
	 * MIUI sets this system property. SystemProperties is hidden from apps, so it is read by
	 * reflection.
	 */
	public static boolean isMiui() {
		try {
			Object name = Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class)
					.invoke(null, "ro.miui.ui.version.name");
			return !TextUtils.isEmpty((String) name);
		} catch (Exception e) {
			return false;
		}
	}
}
