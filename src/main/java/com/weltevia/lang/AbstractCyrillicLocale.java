/*
 * Gives Cyrillic locales a shared variant code, the Windows-1251 charset, the capitals А to Я and
 * case mapping. Each case method checks Theme.platform: on iOS it uses the private shifting
 * helpers, and elsewhere the standard Java case methods. The string helpers map one char at a
 * time, so the output keeps the input's length.
 */
package com.weltevia.lang;

import com.weltevia.core.Platform;
import com.weltevia.core.Theme;

public abstract class AbstractCyrillicLocale extends LanguageConverter {

	@Override
	public int getVariantCode() {
		return 2;
	}

	@Override
	public String getCharset() {
		return "Windows-1251";
	}

	@Override
	public String toUpperText(String arg0) {
		return Theme.platform.getPlatform() == Platform.IOS ? toUpperCustom(arg0)
			: arg0.toUpperCase();
	}

	@Override
	public String toLowerText(String arg0) {
		return Theme.platform.getPlatform() == Platform.IOS ? toLowerCustom(arg0)
			: arg0.toLowerCase();
	}

	@Override
	public char toUpperChar(char arg0) {
		return Theme.platform.getPlatform() == Platform.IOS ? toUpperCustomChar(arg0)
			: Character.toUpperCase(arg0);
	}

	@Override
	public char toLowerChar(char arg0) {
		// Unlike the other three case methods, this one falls back to Character.toLowerCase when
		// Theme.platform is null.
		return Theme.platform != null
			&& Theme.platform.getPlatform() == Platform.IOS ? toLowerCustomChar(arg0)
			: Character.toLowerCase(arg0);
	}

	private String toUpperCustom(String arg0) {
		char[] toconvert = new char[arg0.length()];
		for (int i = 0; i < toconvert.length; i++) {
			toconvert[i] = toUpperCustomChar(arg0.charAt(i));
		}
		return new String(toconvert);
	}

	private String toLowerCustom(String arg0) {
		char[] toconvert = new char[arg0.length()];
		for (int i = 0; i < toconvert.length; i++) {
			toconvert[i] = toLowerCustomChar(arg0.charAt(i));
		}
		return new String(toconvert);
	}

	// Basic Cyrillic letters differ from their capitals by 32, the Ѐ-Џ block by 80.
	private char toUpperCustomChar(char arg0) {
		char result;
		// Example: 'б' U+0431 minus 32 gives 'Б' U+0411; 'ѐ' U+0450 minus 80 gives 'Ѐ' U+0400.
		if (arg0 >= 'а' && arg0 <= 'я') {
			result = (char) (arg0 - 32);
		} else if (arg0 >= 'ѐ' && arg0 <= 'џ') {
			result = (char) (arg0 - 80);
		} else {
			// Any other char keeps only the first char of String.toUpperCase's result, so 'ß',
			// whose upper case is "SS", yields 'S'.
			char[] toConvert = new char[] { arg0 };
			result = new String(toConvert).toUpperCase().charAt(0);
		}
		return result;
	}

	private char toLowerCustomChar(char arg0) {
		return arg0 >= 'А' && arg0 <= 'Я' ? (char) (arg0 + 32)
			: arg0 >= 'Ѐ' && arg0 <= 'Џ' ? (char) (arg0 + 80) : Character
				.toLowerCase(arg0);
	}

	@Override
	public String getUpperLetters() {
		return "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
	}
}
