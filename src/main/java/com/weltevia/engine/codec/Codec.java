package com.weltevia.engine.codec;

/**
 * Account name and email text as StorePage2 shows and sends it. The account strings are kept in
 * their stored, encoded form: both directions hand the text on unchanged.
 */
public class Codec {

	public static String decode(String text) {
		return text;
	}

	public static String encode(String text) {
		return text;
	}
}
