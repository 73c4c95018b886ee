package com.weltevia.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltevia.d.settings.AppStart;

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
			assertEquals(code, keyboard.chars.size(), rows[0] + rows[1] + rows[2]);
			// The third row leaves a key free for backspace.
			assertTrue(code, rows[2] >= 0 && rows[2] < rows[0]);
			int[] alt = keyboard.altRowSizes;
			assertEquals(code, keyboard.altChars.size(), alt[0] + alt[1] + alt[2]);
		}
		assertEquals('А', LanguageManager.getInstance().getLanguage("ru").getKeyboardLayout().chars.get(0).charValue());
		assertArrayEquals(new int[] { 9, 9, 8 }, LanguageManager.getInstance().getLanguage("en").getKeyboardLayout().rowSizes);
	}
}
