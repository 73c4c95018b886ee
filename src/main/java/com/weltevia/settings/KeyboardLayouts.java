/*
 * Builds one shared list of keyboard layout choices when the class loads. Each entry pairs a
 * label, made of the language's display name from LanguageManager and a layout name, with a short
 * code. The alphabetical layout uses "AtoZ" in place of a language code.
 */
package com.weltevia.settings;

import com.weltevia.config.LanguageManager;

public class KeyboardLayouts {

	/**
	 * This list is built during class initialization, so LanguageManager.getInstance must already
	 * work the first time this class is touched.
	 */
	public static final OptionBase layouts = buildLayouts();

	/**
	 * Each call builds a new list; only the field above keeps a shared one.
	 */
	public static OptionBase buildLayouts() {
		LanguageManager lm = LanguageManager.getInstance();
		SortedChoiceList choice = new SortedChoiceList();
		choice.addItem("A - Z", "AtoZ");
		choice.addItem(lm.getDisplayName("en") + " QWERTY", "en");
		choice.addItem(lm.getDisplayName("de") + " QWERTZ", "de");
		choice.addItem(lm.getDisplayName("fr") + " AZERTY", "fr");
		choice.addItem(lm.getDisplayName("es") + " QWERTY + Ñ", "es");
		choice.addItem(lm.getDisplayName("ru") + " ЙЦУКЕН", "ru");
		choice.addItem(lm.getDisplayName("bg") + " ЯВЕРТЪ", "bg");
		choice.addItem(lm.getDisplayName("cs") + " QWERTZ", "cs");
		choice.addItem(lm.getDisplayName("da") + " QWERTY", "da");
		choice.addItem(lm.getDisplayName("el") + " ΕΡΤΥΘΙ", "el");
		choice.addItem(lm.getDisplayName("fi") + " QWERTY", "fi");
		choice.addItem(lm.getDisplayName("hr") + " QWERTZ", "hr");
		choice.addItem(lm.getDisplayName("it") + " QWERTY", "it");
		choice.addItem(lm.getDisplayName("hu") + " QWERTZ", "hu");
		choice.addItem(lm.getDisplayName("nl") + " QWERTY", "nl");
		choice.addItem(lm.getDisplayName("no") + " QWERTY", "no");
		choice.addItem(lm.getDisplayName("pl") + " QWERTZ", "pl");
		choice.addItem(lm.getDisplayName("pt") + " QWERTY", "pt");
		choice.addItem(lm.getDisplayName("ro") + " QWERTY", "ro");
		choice.addItem(lm.getDisplayName("sh") + " QWERTZ", "sh");
		choice.addItem(lm.getDisplayName("sl") + " QWERTZ", "sl");
		choice.addItem(lm.getDisplayName("sk") + " QWERTZ", "sk");
		choice.addItem(lm.getDisplayName("sr") + " ЉЊЕРТЗ", "sr");
		choice.addItem(lm.getDisplayName("sv") + " QWERTY", "sv");
		choice.addItem(lm.getDisplayName("tr") + " QWERTY", "tr");
		choice.addItem(lm.getDisplayName("uk") + " ЙЦУКЕН", "uk");
		return choice;
	}
}
