package com.talteto.util;

/**
 * Process-wide locker state. Home presses start the lock screen until it is active.
 */
public class YueScreenLocker {

	public static boolean active = false;
}
