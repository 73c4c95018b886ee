package com.weltevia.androidutil.platform;

public class DeviceInfo {
	/**
	 * Whether the screen's dpi is taken as the larger of the reported physical dpi and the density
	 * bucket rather than the smaller. No device is known here to report its physical dpi too low,
	 * so the smaller one is used.
	 */
	public static boolean prefersMaxDpi() {
		return false;
	}
}
