/*
 * Checks language converters from the singleton LanguageManager, which is created once before all
 * tests. The tests cover Turkish letter order and casing, round trips at one byte per letter,
 * accent and mark modifiers, and language-code aliases with a fallback.
 */
package com.weltevia.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class LanguageConverterTest {

	@BeforeClass
	public static void setUp() {
		// The manager fills the modifier table once.
		LanguageManager.getInstance();
	}

	@Test
	public void localeLettersMakeTheAlphabetAndItsCapitals() {
		TurkishLocale turkish = new TurkishLocale();
		assertEquals("abcçdefgğhiıjklmnoöpqrsştuüvwxyz", new String(turkish.getAlphabet()));
		assertTrue(turkish.isAlphabetChar('ğ'));
		ArrayList<Character> capitals = turkish.getUpperAlphabet();
		assertEquals('İ', capitals.get(10).charValue());
		assertEquals('I', capitals.get(11).charValue());
	}

	@Test
	public void wordsTakeOneByteALetterInTheirCharset() {
		LanguageConverter czech = LanguageManager.getInstance().getLanguage("cs");
		byte[] data = czech.encode("příliš žluťoučký");
		// Sixteen characters, space included, give sixteen bytes, so each Czech letter takes one
		// byte.
		assertEquals(16, data.length);
		assertEquals("příliš žluťoučký", czech.decode(data, 0, data.length));

		// Greek keeps a closing sigma as the plain one.
		LanguageConverter greek = LanguageManager.getInstance().getLanguage("el");
		byte[] word = greek.encode("λόγος");
		// The final ς is stored as the same byte as σ, so decoding gives back the plain sigma.
		assertEquals((byte) 0xF3, word[word.length - 1]);
		assertEquals("λόγοσ", greek.decode(word, 0, word.length));
	}

	@Test
	public void modifiersAddAccentsCapitalsAndMarks() {
		LanguageConverter english = LanguageManager.getInstance().getLanguage("en");
		byte[] data = "ecole".getBytes(StandardCharsets.ISO_8859_1);
		// Four modifier bytes go with five letters; the expected outputs show one modifier
		// capitalising and accenting a letter and another inserting a mark after one.
		assertEquals("École", english.decodeWithModifiers(data, 0, data.length, new byte[] { 1, 0, 3, 0 }, true));
		byte[] pair = "ab".getBytes(StandardCharsets.ISO_8859_1);
		assertEquals("a`b", english.decodeWithModifiers(pair, 0, 2, new byte[] { 51, 0 }, true));
	}

	@Test
	public void codesResolveThroughAliases() {
		LanguageManager manager = LanguageManager.getInstance();
		assertEquals("no", manager.getLanguage("nb").getLanguageCode());
		assertEquals("id", manager.resolveLangCode("in"));
		// An unknown code falls back to en instead of failing.
		assertEquals("en", manager.resolveLangCode("xx"));
	}
}
