/*
 * Folds a byte range into a 64-bit polynomial hash with multiplier 31 and returns its low 16 bits.
 */
package com.weltevia.common.util;

public class ShortHasher {

	public static short hash(byte[] bytes, int offset, int length) {

		long hash = 1125899906842597L;

		for (int i = offset; i < offset + length; i++) {
			hash = 31 * hash + bytes[i];
		}

		return (short) (hash & 0xFFFF);
	}
}
