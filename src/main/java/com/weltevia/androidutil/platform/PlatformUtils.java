package com.weltevia.androidutil.platform;

import android.os.Build;

public class PlatformUtils {
	/**
	 * True from Android 4.0 (API 14), where views are drawn with hardware acceleration by default
	 * and shapes need no half-pixel shift.
	 */
	public static boolean isModern() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
