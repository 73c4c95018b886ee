package com.weltevia.app.util;

/**
 * Keeps an int array in one preference string as comma-separated decimals. An empty array is the
 * empty string.
 */
public class ArrayCodec {

	public static String encode(int[] values) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i != 0) {
				b.append(',');
			}
			b.append(values[i]);
		}
		return b.toString();
	}

	public static int[] decode(String text) {
		if (text.length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
