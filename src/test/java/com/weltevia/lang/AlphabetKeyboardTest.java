/*
 * Checks keyboard layouts after the app starts. Each of 35 language codes must resolve to a
 * converter reporting that code, with row sizes that add up to its key lists. Each keyboard choice
 * in the settings must lay out keys that match its label's last six letters, its Ñ suffix and its
 * script.
 */
package com.weltevia.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltevia.d.settings.AppStart;
import com.weltevia.settings.OptionBase;
import com.weltevia.settings.SortedChoiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphabetKeyboardTest {

	@Test
	public void everyLanguageHasAnAlphabeticalKeyboard() {
		AppStart.launch();
		String[] codes = { "en", "fr", "de", "es", "nl", "it", "ru", "cs", "da", "hu", "pl", "pt", "tr", "uk", "el",
				"sv", "ar", "ro", "id", "bg", "sr", "sh", "hr", "sl", "sk", "ko", "zh", "fa", "ja", "hi", "th", "tl",
				"vi", "no", "fi" };
		for (String code : codes) {
			LanguageConverter language = LanguageManager.getInstance().getLanguage(code);
			assertEquals(code, language.getLanguageCode());
			KeyboardLayout keyboard = language.getKeyboardLayout();
			int[] rows = keyboard.rowSizes;
			// The three row sizes split chars in order, so their sum must equal the key count; for
			// example, English's 9, 9 and 8 cover 26 keys. The alternate layout is checked the
			// same way.
			assertEquals(code, keyboard.chars.size(), rows[0] + rows[1] + rows[2]);
			// The third row leaves a key free for backspace.
			assertTrue(code, rows[2] >= 0 && rows[2] < rows[0]);
			int[] alt = keyboard.altRowSizes;
			assertEquals(code, keyboard.altChars.size(), alt[0] + alt[1] + alt[2]);
		}
		// The first Russian key is the Cyrillic capital A, not a Latin letter.
		assertEquals('А', LanguageManager.getInstance().getLanguage("ru").getKeyboardLayout().chars.get(0).charValue());
		assertArrayEquals(new int[] { 9, 9, 8 }, LanguageManager.getInstance().getLanguage("en").getKeyboardLayout().rowSizes);
	}

	@Test
	public void eachKeyboardChoiceLaysOutTheKeysItsLabelNames() {
		AppStart.launch();
		OptionBase choices = com.weltevia.settings.KeyboardLayouts.layouts;
		SortedChoiceList list = (SortedChoiceList) choices;
		for (int i = 0; i < list.getCount(); i++) {
			// The settings page stores the picked value, and the keypads lay out the stored code.
			choices.setValue("preferences.keyboardType", i);
			String code = choices.getStoredValue("preferences.keyboardType");
			// The AtoZ choice is left out of the label checks below.
			if (code.equals("AtoZ"))
				continue;
			String label = list.getLabel(i);
			boolean withEnye = label.endsWith(" + Ñ");
			// A label such as "Deutsch QWERTZ" yields QWERTZ: a trailing " + Ñ" of four characters
			// is cut first, then the last six characters are kept.
			String named = withEnye ? label.substring(0, label.length() - 4) : label;
			named = named.substring(named.length() - 6);
			KeyboardLayout keyboard = KeyboardLayouts.createLayout(code);
			StringBuilder first = new StringBuilder();
			// The first six keys, upper-cased, must spell those six characters, e.g. q, w, e, r,
			// t, z for QWERTZ.
			for (int k = 0; k < 6; k++)
				first.append(Character.toUpperCase(keyboard.chars.get(k)));
			assertEquals(label, named, first.toString());
			// Ñ in either case among the keys must match whether the label had the suffix.
			assertEquals(label, withEnye, keyboard.chars.contains('Ñ') || keyboard.chars.contains('ñ'));
			// Every letter key is in the script of the layout's name.
			Character.UnicodeScript script = Character.UnicodeScript.of(named.charAt(0));
			for (char key : keyboard.chars) {
				// Digits and other non-letter keys are skipped in the script check.
				if (Character.isLetter(key))
					assertEquals(label + " " + key, script, Character.UnicodeScript.of(key));
			}
		}
	}
}
