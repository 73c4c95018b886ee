/*
 * Tests two doubles for near-equality by counting how many representable values lie between them.
 */
package com.weltevia.common.util;

public class DoubleUtil {

	public static boolean approxEquals(double d1, double d2) {
		return approxEquals(d1, d2, 10);
	}

	public static boolean approxEquals(double d1, double d2, int maxUlps) {
		long lhs = Double.doubleToLongBits(d1);
		long rhs = Double.doubleToLongBits(d2);

		// remap negative bit patterns before comparing
		if (lhs < 0)
			lhs = Long.MIN_VALUE - lhs;

		if (rhs < 0)
			rhs = Long.MIN_VALUE - rhs;

		// Remapped patterns rise with value across zero, so -0.0 maps to 0 like +0.0 and their
		// difference is 0.
		long intDiff = Math.abs(lhs - rhs);

		return intDiff <= maxUlps && !Double.isNaN(d1) && !Double.isNaN(d2);
	}
}
