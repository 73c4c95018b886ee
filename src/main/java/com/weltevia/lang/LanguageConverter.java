/*
 * Converts between a language's byte-encoded words and display text, and supplies that language's
 * alphabet, casing and keyboard. Subclasses give the language code and may override the charset,
 * letter sets and hooks, which the constructor reads once into per-instance arrays.
 * decodeWithModifiers turns bytes into a string, then walks (code, index) pairs: code 1
 * upper-cases a character, other codes swap a base character for a variant taken from the static
 * modSpecGroups table, and codes accepted by isModifierCode insert a mark character after their
 * index. That table is filled only by initModSpecs; until it runs, no group is found and
 * characters stay unchanged.
 */
package com.weltevia.lang;

import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class LanguageConverter {

	private static int[] thresholds = { 500, 1500, 4000, 7000, 10000, 20000, 35000, 50000, 50000 + 15450 };

	/**
	 * Default alphabet array, shared by every instance whose getLowerLetters returns lowerLetters
	 * itself, so the base getAlphabet hands out this same array.
	 */
	private static char[] lowerLetterChars = {
		'a', 'b', 'c', 'd', 'e', 'f','g', 
		'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's',
		't', 'u', 'v', 'w', 'x', 'y',
		'z' };

	/**
	 * Returned by the base getLowerLetters; the constructor compares against this exact object,
	 * not its contents.
	 */
	private static String lowerLetters = "abcdefghijklmnopqrstuvwxyz";
	private static String upperLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Characters of getLowerLetters, set once in the constructor; isAlphabetChar and
	 * getUpperAlphabet read it through getAlphabet.
	 */
	private char[] alphabet;
    /**
     * One-character scratch buffer reused by toUpperChar on iOS to build a string without
     * allocating a new array on each call.
     */
    private char[] charBuffer = new char[1];
	/**
	 * Captured once at construction from Theme.platform; false when no platform is set, and a
	 * later platform change does not affect an existing converter.
	 */
	private boolean isIOS;

	/**
	 * All specs of one modifier code, in the order initModSpecs added them; applyModSpec scans it
	 * and takes the first match.
	 */
	public static class ModSpecGroup {
		public ModSpec[] specs;
	}
	public static class ModSpec {
		public char from, to;
		public byte modifier;
		ModSpec(char from, char to, byte modifier) {
			this.from = from;
			this.to = to;
			this.modifier = modifier;
		}
	}
	/**
	 * Indexed by modifier code 0 to 84; a slot stays null when no spec uses that code.
	 */
	private static ModSpecGroup[] modSpecGroups = new ModSpecGroup[85];
	/**
	 * Lookup by variant (from) character; when two specs share a from character only the first one
	 * added is kept.
	 */
	public static HashMap<Character, ModSpec> modSpecs = new HashMap<Character, ModSpec>();

	public abstract String getLanguageCode();
	public abstract int getNameId();

	public String getLowerLetters() {
		return lowerLetters;
	}

	public String getUpperLetters() {
		return upperLetters;
	}

    /**
     * Null makes the constructor leave letterOrder null; a subclass string is copied character by
     * character.
     */
    public String getLetterOrder() {
        return null;
    }

    public String getSecondaryChars() {
        return null;
    }

	/**
	 * Upper-cases each alphabet character through toUpperChar, so on iOS non-ASCII letters pass
	 * through the overridable toUpperText.
	 */
	public ArrayList<Character> getUpperAlphabet() {
		char[] alphabet = getAlphabet();
		ArrayList<Character> result = new ArrayList<Character>(alphabet.length + 1);
		for (int k = 0; k < alphabet.length; k++) {
			result.add(toUpperChar(alphabet[k]));
		}
		return result;
	}

	public ArrayList<Character> getUpperLetterList() {
		String upperLetters = getUpperLetters();
		int len = upperLetters.length();
		ArrayList<Character> result = new ArrayList<Character>(len);
		for (int k = 0; k < len; k++) {
			char c = upperLetters.charAt(k);
			result.add(c);
		}
		return result;
	}

	/**
	 * On an unsupported charset, prints the trace and decodes the whole array with the platform
	 * default charset, ignoring start and len.
	 */
	public String decode(byte[] data, int start, int len) {
		String result = null;
		try {
			result = new String(data, start, len, getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = new String(data);
		}
		return result;
	}

	/**
	 * getLowerLetters, getLetterOrder and getSecondaryChars are called here before any subclass
	 * constructor body has run, so overrides must not depend on subclass instance fields.
	 */
	public LanguageConverter() {
		String letters = getLowerLetters();
		// Identity, not equals: only the exact static string reuses the shared lowerLetterChars;
		// any other string, even with the same letters, gets its own copy.
		if (letters != LanguageConverter.lowerLetters) {
			alphabet = new char[letters.length()];
			for (int k = 0; k < alphabet.length; k++) {
				alphabet[k] = letters.charAt(k);
			}
		} else {
			alphabet = lowerLetterChars;
		}

		isIOS = (Theme.platform != null && Theme.platform.getPlatform() == Platform.IOS);

		// Each getter's string is copied into a char array; a null getter result leaves the field
		// null.
		String order = getLetterOrder();
		if (order != null) {
			letterOrder = new char[order.length()];
			for (int k = 0; k < letterOrder.length; k++) {
				letterOrder[k] = order.charAt(k);
			}
		} else {
			letterOrder = null;
		}
		
		String secondary = getSecondaryChars();
		if (secondary != null) {
		    secondaryChars = new char[secondary.length()];
		    for (int k = 0; k < secondaryChars.length; k++) {
		        secondaryChars[k] = secondary.charAt(k);
		    }
		} else {
		    secondaryChars = null;
		}
	}

	public char[] getAlphabet() {
		return alphabet;
	}

	/**
	 * Variant 1 lets isAlphabetChar accept a to z without scanning; variant 4 makes
	 * hasStandardVariant return false.
	 */
	public int getVariantCode() {
		return 1;
	}

	public String toUpperText(String in) {
		return in.toUpperCase();
	}

	public String toLowerText(String in) {
		return in.toLowerCase();
	}

	/**
	 * ASCII a to z always use Character.toUpperCase. On iOS, any other character goes through
	 * toUpperText on a one-character string and only the first character of that result is
	 * returned.
	 */
	public char toUpperChar(char in) {
		if (isIOS) {
			if (in >= 'a' && in <= 'z') {
				return Character.toUpperCase(in);
			}
			charBuffer[0] = in;
			return toUpperText(new String(charBuffer)).charAt(0);
		}
		return Character.toUpperCase(in);
	}

    public char toLowerChar(char in) {
        return Character.toLowerCase(in);
    }

	public boolean usesCustomUpper() {
		return false;
	}

	/**
	 * The a to z shortcut applies only to variant 1; otherwise a linear scan of getAlphabet
	 * decides, and a null alphabet gives false.
	 */
	public boolean isAlphabetChar(char c) {
		if (getVariantCode() == 1 && c >= 'a' && c <= 'z') {
			return true;
		}
		char[] alphabet = getAlphabet();
		if (alphabet != null)
			for (int k = 0; k < alphabet.length; k++) {
				if (c == alphabet[k]) {
					return true;
				}
			}

		return false;
	}

	/**
	 * Charset used by decode, encode and decodeWithModifiers; subclasses override it for other
	 * byte encodings.
	 */
	public String getCharset() {
		return "ISO-8859-1";
	}

	public boolean isFlagSet() {
		return false;
	}

	public boolean hasStandardVariant() {
		return getVariantCode() != 4;
	}

	/**
	 * The "AtoZ" keyboard: this language's alphabet in upper case and in its own order over three
	 * rows, the third one shorter to leave room for backspace. The second page is the one of the
	 * language's typed layout.
	 */
	public KeyboardLayout getKeyboardLayout() {
		ArrayList<Character> letters = getUpperAlphabet();
		// Worked: 26 letters give rowSize 26 / 3 + 1 = 9 and rows of 9, 9 and 8; 27 letters give
		// 10, 10 and 7.
		int rowSize = letters.size() / 3 + 1;
		// Only the second-page characters and row sizes are taken from the typed layout of the
		// same language code.
		KeyboardLayout typed = KeyboardLayouts.createLayout(getLanguageCode());
		return new KeyboardLayout(getLanguageCode(), letters, new int[] { rowSize, rowSize, letters.size() - 2 * rowSize }, typed.altChars, typed.altRowSizes);
	}

	/**
	 * A mark to insert, found by findNextModifier: code is the modifier code, position the
	 * character index it follows, and next the offset in the modifier array where the following
	 * search resumes.
	 */
	private class Replacement {
		byte code;
		int position;
		int next;
		Replacement(byte code, int position, int next) {
			this.code = code;
			this.position = position;
			this.next = next;
		}
	}

	/**
	 * Copies of getLetterOrder and getSecondaryChars made by the constructor, or null when those
	 * return null.
	 */
	private char[] letterOrder;
	private char[] secondaryChars;

	/**
	 * This base version joins with a single space only when both words are non-null, and skips a
	 * null word.
	 */
	public void appendWords(StringBuilder builder, String word1, String word2, int appendFlags, boolean multipleSources) {
		if( word1 != null ) {
			builder.append(word1);
		}
		if (word1 != null && word2 != null) {
			builder.append(' ');
		}
		if (word2 != null) {
			builder.append(word2);
		}
	}

	/**
	 * Unlike appendWords, always adds the space, and StringBuilder appends "null" for a null
	 * string.
	 */
	public void appendWithSpace(StringBuilder combined, String str1, String str2) {
		combined.append(str1);
		combined.append(' ');
		combined.append(str2);
	}

	/**
	 * False for codes 21, 22, 23, 31 and 62, so decodeWithModifiers skips those swaps when not
	 * reading; subclasses may decide per character.
	 */
	public boolean canPrecede(char ch, byte modifier) {
		return modifier != 22 && modifier != 31 && modifier != 23 && modifier != 21 && modifier != 62;
	}

	// modifiers holds pairs of (modifier code, character index)
	public String decodeWithModifiers(byte[] data, int offset, int len, byte[] modifiers, boolean forReading) {
		String result = null;

		try {
			result = new String(data, offset, len, getCharset());
			if (modifiers != null) {
				char[] chars = result.toCharArray();

				int limit = chars.length;

				int morphemeCount = 0;
				byte lastIndex = -1;
				boolean initialCapOnLast = false;

				int i;
				for (i = 0; i < modifiers.length; i += 2) {
					byte lastCode = modifiers[i];
					byte index = modifiers[i + 1];
					boolean isMorpheme = false;
					// A code accepted by isModifierCode reserves one extra slot for an inserted
					// mark; code 62, accepted only when reading, still gets its swap as well,
					// while the other mark codes skip it.
					if (isModifierCode(lastCode, forReading)) {
						morphemeCount++;
						isMorpheme = lastCode != 62;
					}
					if (!isMorpheme) {
						if (lastCode != 1) {
							if (forReading) {
								chars[index] = applyModSpec(chars[index], lastCode, forReading);
							} else {
								// When writing, canPrecede may veto the swap for this character
								// and code.
								if (canPrecede(chars[index], lastCode))
									chars[index] = applyModSpec(chars[index], lastCode, forReading);
							}
						}
					}
					// Applies the upper-casing deferred by the previous pair, after this pair's
					// swap; the check after the loop handles a code 1 in the final pair.
					if (initialCapOnLast) {
						chars[lastIndex] = toUpperChar(chars[lastIndex]);
					}
					initialCapOnLast = (lastCode == 1);
					lastIndex = index;
				}

				if (initialCapOnLast) {
					chars[lastIndex] = toUpperChar(chars[lastIndex]);
				}

				char[] expanded = chars;

				if (morphemeCount > 0) {
					// Worked: "abc" with pair (50,1) grows to 4 slots; once j reaches 2 it has
					// passed position 1, so the apostrophe lands after 'b' as "ab'c". Marks are
					// placed in pair order, so a pair whose index is already passed puts its mark
					// at the current point.
					expanded = new char[chars.length + morphemeCount];
					limit = expanded.length;

					Replacement toReplace;
					toReplace = findNextModifier(modifiers, 0, forReading);
					int j = 0;
					char ch;
					int k = 0;

					while (j < chars.length) {
						while (toReplace != null && j > toReplace.position) {
							// A negative position puts the mark before the first character, with
							// char 0 passed to modifierChar.
							ch = (toReplace.position < 0) ? 0 : chars[toReplace.position];
							expanded[k++] = modifierChar(toReplace.code, ch);
							toReplace = findNextModifier(modifiers, toReplace.next, forReading);
						}
						ch = chars[j];
						expanded[k++] = ch;
						j++;
					}
					// Marks whose index is the last character are still pending when j runs out
					// and are appended here.
					while (toReplace != null) {
						ch = chars[toReplace.position];
						expanded[k++] = modifierChar(toReplace.code, ch);
						toReplace = findNextModifier(modifiers, toReplace.next, forReading);
					}
				} 
				// When reading, each character accepted by isAllowedChar drops the character right
				// after it; e.g. "aßx" compacts to "aß", since 'ß' makes j jump past 'x'.
				if (forReading) {
					i = 0;
					int j = 0;
					while (j < limit) {
						expanded[i] = expanded[j];
						if (isAllowedChar(expanded[j], true)) {
							j += 1;
						}
						j += 1;
						i += 1;
					}
					limit = i;
				}
				result = new String(expanded, 0, limit);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns ch unchanged when code is 85 or more, has no group, or no spec in the group has ch
	 * as its base. When writing, codes 9, 10 and 11 never swap, and code 5 leaves a, o and u alone
	 * while isFlagSet is true. Example: code 3 on 'e' scans group 3 and returns 'é'.
	 */
	private char applyModSpec(char ch, int code, boolean forReading) {
		if (!forReading) {
			if ((code == 5 && isFlagSet() && (ch == 'a' || ch == 'o' || ch == 'u')) ||
				code == 9 || code == 10 || code == 11) {
				return ch;
			}
		}
		if (code < modSpecGroups.length) {
			ModSpecGroup group = modSpecGroups[code];
			if (group != null) {
				for (ModSpec spec : group.specs) {
					if (spec.to == ch) {
						ch = spec.from;
						break;
					}
				}
			}
		}
		return ch;
	}

	/**
	 * True for ß, Œ and œ; for Æ and æ unless æ is in this alphabet; for Ä, ä, Ö, ö, Ü and ü only
	 * when reading with isFlagSet true; false for every other character. decodeWithModifiers uses
	 * it to pick characters that swallow their follower.
	 */
	public boolean isAllowedChar(char c, boolean forReading) {
		boolean result = true;
		if ("\u00c6\u00e6".indexOf(c) != -1) {
			if (isAlphabetChar('\u00e6')) {
				result = false;
			}
		} else if ("\u00df\u0152\u0153".indexOf(c) != -1) {
			result = true;
		} else if ("\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc".indexOf(c) != -1) {
			if (!forReading || !isFlagSet()) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Codes 48 to 53 and 55 to 61 always count as mark codes, 54 does not, and 62 counts only when
	 * reading.
	 */
	private boolean isModifierCode(byte code, boolean forReading) {
		boolean result;
		switch (code) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
			result = true;
			break;
		case 62:
			// counts as a modifier only when reading
			result = forReading;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Scans pairs from start in steps of two and returns null when none remain, which ends both
	 * insertion loops; start must be even so codes and indices stay aligned.
	 */
	private Replacement findNextModifier(byte[] modifiers, int start, boolean forReading) {
		int k = start;
		Replacement result = null;
		while (k < modifiers.length) {
			if (isModifierCode(modifiers[k], forReading)) {
				result = new Replacement(modifiers[k], modifiers[k + 1], k + 2);
				break;
			}
			k += 2;
		}
		return result;
	}

	/**
	 * The default branch, though placed mid-switch, is reached only for unmatched codes and gives
	 * an apostrophe, which also covers code 50; code 62 defers to mapChar on the already swapped
	 * character.
	 */
	private char modifierChar(byte code, char ch) {
		char mch;
		switch (code) {
		case 48:
			mch = ('\u00b4');
			break;
		default:
			mch = '\'';
			break;

		case 49:
			mch = '\u0384';
			break;
		case 51:
			mch = '`';
			break;
		case 52:
			mch = '\u2018';
			break;
		case 53:
			mch = '\u2019';
			break;
		case 55:
			mch = '\u02bb';
			break;
		case 56:
			mch = '\u02bf';
			break;
		case 57:
			mch = '\u02be';
			break;
		case 58:
			mch = '\u02bc';
			break;
		case 59:
			mch = '\u30fc';
			break;
		case 60:
			mch = '\u066c';
			break;
		case 61:
			mch = '\u060c';
			break;
		case 62:
			mch = mapChar(ch);
			break;
		}
		return mch;
	}

	/**
	 * Returns the character unchanged by default; subclasses choose the character inserted for
	 * code 62.
	 */
	public char mapChar(char ch) {
		return ch;
	}

	/**
	 * A null language falls back to this converter's own code.
	 */
	public String getWikiUrl(String language) {
		if (language != null) {
			return "https://" + language + ".m.wikipedia.org/wiki/";
		} else {
			return "https://" + getLanguageCode() + ".m.wikipedia.org/wiki/";
		}
	}

	/**
	 * Returns null when the charset is unsupported, unlike decode, which falls back to the default
	 * charset.
	 */
	public byte[] encode(String word) {
		byte[] data = null;
		try {
			data = word.getBytes(getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Must run before decodeWithModifiers or applyModSpec can swap anything. A second call
	 * re-allocates the groups but finds every from character already in modSpecs and prints an
	 * error for each.
	 */
	public static void initModSpecs() {
		ArrayList<ModSpec> modList = new ArrayList<ModSpec>();
		modList.add(new ModSpec('\'', '\'', (byte) 50));
		modList.add(new ModSpec('`', '`', (byte) 51));
		modList.add(new ModSpec('\u2018', '\u2018', (byte) 52));
		modList.add(new ModSpec('\u2019', '\u2019', (byte) 53));
		modList.add(new ModSpec('\u02bb', '\u02bb', (byte) 55));
		modList.add(new ModSpec('\u02bf', '\u02bf', (byte) 56));
		modList.add(new ModSpec('\u02be', '\u02be', (byte) 57));
		modList.add(new ModSpec('\u02bc', '\u02bc', (byte) 58));
		modList.add(new ModSpec('\u0384', '\u0384', (byte) 49));
		modList.add(new ModSpec('\u00b4', '\u00b4', (byte) 48));
		modList.add(new ModSpec('\u060c', '\u060c', (byte) 61));
		modList.add(new ModSpec('\u30fc', '\u30fc', (byte) 59));
		// Code 60 differs from the other mark specs: its base is the apostrophe rather than the
		// mark itself.
		modList.add(new ModSpec('\u066c', '\'', (byte) 60));
		// From here each spec pairs a variant with its base letter; entries for one code are
		// spread across letters and are regrouped by code below.
		modList.add(new ModSpec('\u00e1', 'a', (byte) 3));
		modList.add(new ModSpec('\u0103', 'a', (byte) 13));
		modList.add(new ModSpec('\u1eaf', 'a', (byte) 45));
		modList.add(new ModSpec('\u1eb7', 'a', (byte) 46));
		modList.add(new ModSpec('\u1eb1', 'a', (byte) 35));
		modList.add(new ModSpec('\u1eb5', 'a', (byte) 33));
		modList.add(new ModSpec('\u01ce', 'a', (byte) 18));
		modList.add(new ModSpec('\u00e2', 'a', (byte) 4));
		modList.add(new ModSpec('\u1ea5', 'a', (byte) 27));
		modList.add(new ModSpec('\u1ead', 'a', (byte) 24));
		modList.add(new ModSpec('\u1ea7', 'a', (byte) 26));
		modList.add(new ModSpec('\u1ea9', 'a', (byte) 25));
		modList.add(new ModSpec('\u1eab', 'a', (byte) 28));
		modList.add(new ModSpec('\u00e4', 'a', (byte) 5));
		modList.add(new ModSpec('\u1ea1', 'a', (byte) 16));
		modList.add(new ModSpec('\u00e0', 'a', (byte) 2));
		modList.add(new ModSpec('\u1ea3', 'a', (byte) 29));
		modList.add(new ModSpec('\u0101', 'a', (byte) 17));
		modList.add(new ModSpec('\u0105', 'a', (byte) 20));
		modList.add(new ModSpec('\u00e5', 'a', (byte) 7));
		modList.add(new ModSpec('\u0259', 'a', (byte) 31));
		modList.add(new ModSpec('\u00e3', 'a', (byte) 6));
		modList.add(new ModSpec('\u0107', 'c', (byte) 3));
		modList.add(new ModSpec('\u00e7', 'c', (byte) 8));
		modList.add(new ModSpec('\u010d', 'c', (byte) 18));
		modList.add(new ModSpec('\u010b', 'c', (byte) 15));
		modList.add(new ModSpec('\u0109', 'c', (byte) 4));
		modList.add(new ModSpec('\u1e0d', 'd', (byte) 16));
		modList.add(new ModSpec('\u0111', 'd', (byte) 12));
		modList.add(new ModSpec('\u00f0', 'd', (byte) 22));
		modList.add(new ModSpec('\u010f', 'd', (byte) 18));
		modList.add(new ModSpec('\u00e9', 'e', (byte) 3));
		modList.add(new ModSpec('\u0115', 'e', (byte) 13));
		modList.add(new ModSpec('\u011b', 'e', (byte) 18));
		modList.add(new ModSpec('\u00ea', 'e', (byte) 4));
		modList.add(new ModSpec('\u1ebf', 'e', (byte) 27));
		modList.add(new ModSpec('\u1ec7', 'e', (byte) 24));
		modList.add(new ModSpec('\u1ec1', 'e', (byte) 26));
		modList.add(new ModSpec('\u1ec3', 'e', (byte) 25));
		modList.add(new ModSpec('\u1ec5', 'e', (byte) 28));
		modList.add(new ModSpec('\u00eb', 'e', (byte) 5));
		modList.add(new ModSpec('\u0117', 'e', (byte) 15));
		modList.add(new ModSpec('\u1eb9', 'e', (byte) 16));
		modList.add(new ModSpec('\u00e8', 'e', (byte) 2));
		modList.add(new ModSpec('\u1ebb', 'e', (byte) 29));
		modList.add(new ModSpec('\u0113', 'e', (byte) 17));
		modList.add(new ModSpec('\u0119', 'e', (byte) 20));
		modList.add(new ModSpec('\u011f', 'g', (byte) 13));
		modList.add(new ModSpec('\u01e7', 'g', (byte) 18));
		modList.add(new ModSpec('\u0121', 'g', (byte) 15));
		modList.add(new ModSpec('\u1e25', 'h', (byte) 16));
		modList.add(new ModSpec('\u1e2b', 'h', (byte) 34));
		modList.add(new ModSpec('\u021f', 'h', (byte) 18));
		modList.add(new ModSpec('\u0127', 'h', (byte) 12));
		modList.add(new ModSpec('\u00ed', 'i', (byte) 3));
		modList.add(new ModSpec('\u01d0', 'i', (byte) 18));
		modList.add(new ModSpec('\u00ee', 'i', (byte) 4));
		modList.add(new ModSpec('\u00ef', 'i', (byte) 5));
		modList.add(new ModSpec('\u0131', 'i', (byte) 21));
		modList.add(new ModSpec('\u0130', 'i', (byte) 15));
		modList.add(new ModSpec('\u1ecb', 'i', (byte) 16));
		modList.add(new ModSpec('\u00ec', 'i', (byte) 2));
		modList.add(new ModSpec('\u1ec9', 'i', (byte) 29));
		modList.add(new ModSpec('\u012b', 'i', (byte) 17));
		modList.add(new ModSpec('\u0129', 'i', (byte) 6));
		modList.add(new ModSpec('\u0137', 'k', (byte) 8));
		modList.add(new ModSpec('\u013a', 'l', (byte) 3));
		modList.add(new ModSpec('\u013e', 'l', (byte) 18));
		modList.add(new ModSpec('\u013c', 'l', (byte) 8));
		modList.add(new ModSpec('\u0142', 'l', (byte) 12));
		modList.add(new ModSpec('\u0144', 'n', (byte) 3));
		modList.add(new ModSpec('\u00f1', 'n', (byte) 6));
		modList.add(new ModSpec('\u0148', 'n', (byte) 13));
		modList.add(new ModSpec('\u1e47', 'n', (byte) 16));
		modList.add(new ModSpec('\u0146', 'n', (byte) 8));
		modList.add(new ModSpec('\u00f3', 'o', (byte) 3));
		modList.add(new ModSpec('\u014f', 'o', (byte) 13));
		modList.add(new ModSpec('\u00f4', 'o', (byte) 4));
		modList.add(new ModSpec('\u1ed1', 'o', (byte) 27));
		modList.add(new ModSpec('\u1ed9', 'o', (byte) 24));
		modList.add(new ModSpec('\u1ed3', 'o', (byte) 26));
		modList.add(new ModSpec('\u1ed5', 'o', (byte) 25));
		modList.add(new ModSpec('\u1ed7', 'o', (byte) 28));
		modList.add(new ModSpec('\u00f6', 'o', (byte) 5));
		modList.add(new ModSpec('\u1ecd', 'o', (byte) 16));
		modList.add(new ModSpec('\u0151', 'o', (byte) 14));
		modList.add(new ModSpec('\u00f2', 'o', (byte) 2));
		modList.add(new ModSpec('\u01a1', 'o', (byte) 30));
		modList.add(new ModSpec('\u1ecf', 'o', (byte) 29));
		modList.add(new ModSpec('\u1ee3', 'o', (byte) 44));
		modList.add(new ModSpec('\u1edd', 'o', (byte) 38));
		modList.add(new ModSpec('\u1edf', 'o', (byte) 39));
		modList.add(new ModSpec('\u1edb', 'o', (byte) 36));
		modList.add(new ModSpec('\u1ee1', 'o', (byte) 37));
		modList.add(new ModSpec('\u014d', 'o', (byte) 17));
		modList.add(new ModSpec('\u00f8', 'o', (byte) 12));
		modList.add(new ModSpec('\u00f5', 'o', (byte) 6));
		modList.add(new ModSpec('\u0155', 'r', (byte) 3));
		modList.add(new ModSpec('\u0159', 'r', (byte) 18));
		modList.add(new ModSpec('\u1e59', 'r', (byte) 15));
		modList.add(new ModSpec('\u1e5f', 'r', (byte) 32));
		modList.add(new ModSpec('\u015b', 's', (byte) 3));
		modList.add(new ModSpec('\u0161', 's', (byte) 18));
		modList.add(new ModSpec('\u015f', 's', (byte) 8));
		modList.add(new ModSpec('\u0219', 's', (byte) 19));
		modList.add(new ModSpec('\u1e63', 's', (byte) 16));
		modList.add(new ModSpec('\u0165', 't', (byte) 18));
		modList.add(new ModSpec('\u0163', 't', (byte) 8));
		modList.add(new ModSpec('\u021b', 't', (byte) 19));
		modList.add(new ModSpec('\u1e6d', 't', (byte) 16));
		modList.add(new ModSpec('\u00fa', 'u', (byte) 3));
		modList.add(new ModSpec('\u016d', 'u', (byte) 13));
		modList.add(new ModSpec('\u01d4', 'u', (byte) 18));
		modList.add(new ModSpec('\u00fb', 'u', (byte) 4));
		modList.add(new ModSpec('\u00fc', 'u', (byte) 5));
		modList.add(new ModSpec('\u1ee5', 'u', (byte) 16));
		modList.add(new ModSpec('\u00f9', 'u', (byte) 2));
		modList.add(new ModSpec('\u1ee7', 'u', (byte) 29));
		modList.add(new ModSpec('\u01b0', 'u', (byte) 30));
		modList.add(new ModSpec('\u1ee9', 'u', (byte) 36));
		modList.add(new ModSpec('\u1ef1', 'u', (byte) 44));
		modList.add(new ModSpec('\u1eeb', 'u', (byte) 38));
		modList.add(new ModSpec('\u1eed', 'u', (byte) 39));
		modList.add(new ModSpec('\u1eef', 'u', (byte) 37));
		modList.add(new ModSpec('\u016b', 'u', (byte) 17));
		modList.add(new ModSpec('\u016f', 'u', (byte) 7));
		modList.add(new ModSpec('\u0169', 'u', (byte) 6));
		modList.add(new ModSpec('\u0171', 'u', (byte) 14));
		modList.add(new ModSpec('\u0175', 'w', (byte) 4));
		modList.add(new ModSpec('\u00fd', 'y', (byte) 3));
		modList.add(new ModSpec('\u00ff', 'y', (byte) 5));
		modList.add(new ModSpec('\u1ef5', 'y', (byte) 16));
		modList.add(new ModSpec('\u1ef3', 'y', (byte) 2));
		modList.add(new ModSpec('\u1ef7', 'y', (byte) 29));
		modList.add(new ModSpec('\u1ef9', 'y', (byte) 6));
		modList.add(new ModSpec('\u00fe', 'y', (byte) 23));
		// Code 62 swaps 'y' for 'i'; it is the only code that decodeWithModifiers both swaps and,
		// when reading, marks via mapChar.
		modList.add(new ModSpec('i', 'y', (byte) 62));
		modList.add(new ModSpec('\u017a', 'z', (byte) 3));
		modList.add(new ModSpec('\u017e', 'z', (byte) 18));
		modList.add(new ModSpec('\u017c', 'z', (byte) 15));
		modList.add(new ModSpec('\u00e6', 'a', (byte) 10));
		modList.add(new ModSpec('\u0153', 'o', (byte) 11));
		modList.add(new ModSpec('\u00df', 's', (byte) 9));
		modList.add(new ModSpec('\u03ac', '\u03b1', (byte) 41));
		modList.add(new ModSpec('\u03ad', '\u03b5', (byte) 41));
		modList.add(new ModSpec('\u03ae', '\u03b7', (byte) 41));
		modList.add(new ModSpec('\u03af', '\u03b9', (byte) 41));
		modList.add(new ModSpec('\u03ca', '\u03b9', (byte) 40));
		modList.add(new ModSpec('\u0390', '\u03b9', (byte) 42));
		modList.add(new ModSpec('\u03cc', '\u03bf', (byte) 41));
		modList.add(new ModSpec('\u03cd', '\u03c5', (byte) 41));
		modList.add(new ModSpec('\u03cb', '\u03c5', (byte) 40));
		modList.add(new ModSpec('\u03b0', '\u03c5', (byte) 42));
		modList.add(new ModSpec('\u03ce', '\u03c9', (byte) 41));
		modList.add(new ModSpec('\u03c2', '\u03c3', (byte) 43));
		modList.add(new ModSpec('\u0622', '\u0627', (byte) 83));
		modList.add(new ModSpec('\u0625', '\u0627', (byte) 80));
		modList.add(new ModSpec('\u0649', '\u0627', (byte) 82));
		modList.add(new ModSpec('\u0629', '\u062a', (byte) 81));
		modList.add(new ModSpec('\u06cc', '\u064a', (byte) 84));
		// Size 85 matches modSpecGroups; every modifier value must stay below 85 or this indexing
		// throws.
		int[] count = new int[85];
		// Counts specs per code and fills the character map; a repeated from character is logged
		// and the first entry kept.
		for (ModSpec spec : modList) {
			count[spec.modifier]++;
			if (modSpecs.containsKey(spec.from)) {
				System.out.println("ERROR: Char to ModSpec mapping already exists for char: " + spec.from);
			} else {
				modSpecs.put(spec.from, spec);
			}
		}
		// Each group array is sized exactly to its count, so the fill loop below always finds a
		// free slot.
		for (int k = 0; k < count.length; k++) {
			if (count[k] > 0) {
				modSpecGroups[k] = new ModSpecGroup();
				modSpecGroups[k].specs = new ModSpec[count[k]];
			}
		}
		// Each spec takes its group's first empty slot, so groups keep list order, and since
		// applyModSpec takes the first spec whose base matches, list order settles ties within a
		// code.
		for (ModSpec spec : modList) {
			ModSpecGroup group = modSpecGroups[spec.modifier];
			for (int j = 0; j < group.specs.length; j++) {
				if (group.specs[j] == null) {
					group.specs[j] = spec;
					break;
				}
			}
		}
	}
}
