package com.weltevia.lang;

import java.util.ArrayList;

/**
 * The keys of one keypad: the letter page and the alternate ("123") page, each as its characters
 * in reading order and the number of keys in each row.
 */
public class KeyboardLayout {
	public final String code;
	public final ArrayList<Character> chars;
	public final int[] rowSizes;
	public final ArrayList<Character> altChars;
	public final int[] altRowSizes;

	public KeyboardLayout(String code, ArrayList<Character> chars, int[] rowSizes,
			ArrayList<Character> altChars, int[] altRowSizes) {
		this.code = code;
		this.chars = chars;
		this.rowSizes = rowSizes;
		this.altChars = altChars;
		this.altRowSizes = altRowSizes;
	}
}
