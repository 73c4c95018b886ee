/*
 * Builds the one-line description of a loaded Thing, branching on its table id (2, 3 or 4) and
 * filling numbered FormatTemplate slots for ranges such as birth and death years. English falls
 * back to the built-in templates table. Other languages use a per-dictionary array that register
 * must have stored before the Describer is constructed. The word joining is delegated to the
 * dictionary's LanguageConverter, and Thing.applyFormat calls describe and then capitalizes the
 * result.
 */
package com.weltevia.f.a.view;

import com.weltevia.config.LocaleCodes;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.dictionary.WordIndex;
import java.util.HashMap;

public class Describer {
	public static int baseId = 1000 + 1;
	public static String[] romanNumerals = { "", "", "", "III", "IV", "V", "VI",
			"VII", "VIII", "IX", "X", "XI", "XII", "XIII", "XIV", "XV", "XVI",
			"XVII", "XVIII", "XIX" };

	/**
	 * Slot 0 is null so that template numbers match the 1-based numbering used by register.
	 * appendRange and formatNumber pick slots 25, 26 and 37, so any localized list must keep those
	 * positions.
	 */
	public static FormatTemplate[] templates = {
		null,
		new FormatTemplate("%1th century"), 
		new FormatTemplate("the %1th century"), 
		new FormatTemplate("%1 %2"), 
		new FormatTemplate("%2 released in %1"), 
		new FormatTemplate("%2 written in %1"), 
		new FormatTemplate("%1 written by %2"), 
		new FormatTemplate("%1 starring %2"), 
		new FormatTemplate("%1 performed by %2"), 
		new FormatTemplate("%1 produced by %2"), 
		new FormatTemplate("%1 directed by %2"), 
		new FormatTemplate("%1 that performed %2"), 
		new FormatTemplate("%1 with %2 as a member"), 
		new FormatTemplate("%1 with %2 as a former member"), 
		new FormatTemplate("%2 formed in %1"), 
		new FormatTemplate("%1 released by %2"), 
		new FormatTemplate("%1 from the album %2"), 
		
		new FormatTemplate("starred in %1"), 
		new FormatTemplate("directed %1"), 
		new FormatTemplate("produced the film %1"), 
		new FormatTemplate("made the album %1"), 
		new FormatTemplate("sang the song %1"),   
		new FormatTemplate("wrote %1"), 
		new FormatTemplate("a member of %1"), 
		new FormatTemplate("a former member of %1"), 
		new FormatTemplate("born %1"), 
		new FormatTemplate("died %1"), 
		
		new FormatTemplate("the %1 of %2"), 
		new FormatTemplate("the %1 of %2 in %3"), 
		new FormatTemplate("a %1 %2"), 
		new FormatTemplate("%1 in %2"), 
		new FormatTemplate("former %1 empire"), 
		new FormatTemplate("US %1"), 
		new FormatTemplate("%1 around %2"), 
		new FormatTemplate("%1 of the %2"), 
		new FormatTemplate("%1 of %2"), 
		new FormatTemplate("%1 in the %2 of %3"), 
		new FormatTemplate("%1 BC"), 
		new FormatTemplate("%1 by %2"), 
		new FormatTemplate("%1 %2"), 
		new FormatTemplate("%2 released in %1"), 
		new FormatTemplate("former %1 state"), 
		new FormatTemplate("%1 in %2, %3"), 
		new FormatTemplate("%1 in the %2 Ocean"), 
		new FormatTemplate("%1 in the %2 Sea"), 
		new FormatTemplate("%1 off %2"), 
		new FormatTemplate("%1, part of the %2"), 
		new FormatTemplate("%1 in region of %2"), 
		new FormatTemplate("Currency code of %1"), 
		new FormatTemplate("2 letter country code for %1"), 
		new FormatTemplate("3 Letter country code for %1"), 
		new FormatTemplate("US state code for %1"), 
		new FormatTemplate("Airport code for %1"), 
		new FormatTemplate("Chemical symbol for %1"), 
		new FormatTemplate("Major Airport in %1"), 
		new FormatTemplate("Airline code of %1"), 
		new FormatTemplate("%1 that contains the song %2"),
		new FormatTemplate("chemical element with atomic number %1")

	};
	/**
	 * Scratch argument array passed to FormatTemplate.format; appendRange and formatNumber only
	 * write element 0.
	 */
	private String[] buffer = new String[10];
	private String language;
	private int languageId;
	private FormatTemplate[] localTemplates;
	private static HashMap<Dictionary, FormatTemplate[]> cache = new HashMap<Dictionary, FormatTemplate[]>();

	public Describer(Dictionary dict) {
		language = dict.getCharsetDecoder().getLanguageCode();
		languageId = LocaleCodes.getLanguageId(language);

		// A template array registered for this exact Dictionary instance wins. Without one,
		// English uses the built-in table and other languages keep null, so register must run
		// first for them.
		localTemplates = cache.get(dict);
		if ((localTemplates == null) && (language.equals("en"))) {
			localTemplates = templates;
		}
	}

	/**
	 * Copies the strings into slots 1..length and leaves slot 0 null, so strings[k-1] becomes
	 * template k; for example, the 25th string becomes the "born" slot. A later call for the same
	 * dictionary replaces the earlier array, and only Describers constructed afterwards see the
	 * new one.
	 */
	public static void register(Dictionary dict, String[] templates) {
		int length = templates.length;
		FormatTemplate[] localTemplates = new FormatTemplate[length + 1];
		for (int k = 1; k <= length; k++) {
			localTemplates[k] = new FormatTemplate(templates[k - 1]);
		}
		cache.put(dict, localTemplates);
	}

	public String describe(Dictionary dict, Thing thing) {
		StringBuilder builder = new StringBuilder();
		if (thing.getTableId() == 2) {
			NamedThing named = (NamedThing) thing;
			builder.append(formatName(named.getName2(), named.getDisplayName(), named.getStyle(languageId), true, dict));

			// The range is left out when rangeStart is 8888, or when both rangeStart and rangeEnd
			// are 9999.
			boolean includeRange = !((named.rangeStart == 8888) || (named.rangeStart == 9999 && (named.getRangeEnd() == 9999)));
			if (includeRange) {
				builder.append(" ");
				appendRange(builder, named.rangeStart, named.getRangeEnd());
			}
		} else if (thing.getTableId() == 3) {
			// Table-3 entries: the kind name, then the name of the table-3 entry whose index is
			// the stored extra code, then the aux headword. Each of the last two is added with ",
			// " only when its id is nonzero.
			CountedThing counted = (CountedThing) thing;
			builder.append(counted.getKindName());
			int extra = counted.getExtra();
			if (extra != 0) {
				WordIndex reader = dict.getEntryReader(3);
				Thing extraThing = reader.createEntry(dict, extra);
				builder.append(", ");
				builder.append(extraThing.getName());
			}
			int auxId = counted.getAuxId();
			if (auxId != 0) {
				String aux = dict.getHeadword(auxId);
				builder.append(", ");
				builder.append(aux);
			}
		} else if (thing.getTableId() == 4) {
			// Table-4 entries: a null genre name leaves just the kind name, genre id 3 shows the
			// genre name alone, and any other genre joins the genre and kind names. When an aux id
			// is set, that word is combined with the result via formatName without the added
			// space. Any other table id yields an empty string.
			String first;
			int genreId = thing.getGenreId();
			if (thing.getGenreName() == null) {
				first = thing.getKindName();
			} else if (genreId != 3) {
				first = formatPair(thing.getGenreName(), thing.getKindName(), dict);
			} else {
				first = thing.getGenreName();
			}
			if (thing.getAuxId() != 0) {
				builder.append(formatName(dict.getWordAt(thing.getAuxId()), first, thing.getStyle(languageId), false, dict));
			} else {
				builder.append(first);
			}
			int rangeStart = thing.getRangeStart();
			// A rangeStart of 0 means no range is shown.
			if (rangeStart != 0) {
				builder.append(" (" + rangeStart + ")");
			}
		}
		return builder.toString();
	}

	/**
	 * Wraps the range in parentheses. An end of 7777 or 9999 uses template 25 with the start, e.g.
	 * start 1950 and end 9999 give "(born 1950)". A start of 9999 uses template 26, e.g. "(died
	 * 1990)". Otherwise both years are written, e.g. "(1950 - 1990)". The end is tested first.
	 */
	public void appendRange(StringBuilder builder, int start, int end) {
		builder.append("(");
		
		if ((end == 7777) || (end == 9999)) {
			// formatNumber runs before this assignment, so its own write to buffer[0] for negative
			// years is replaced only after it has returned its text.
			buffer[0] = formatNumber(start);
			builder.append(localTemplates[25].format(buffer));
		} else if (start == 9999) {
			buffer[0] = formatNumber(end);
			builder.append(localTemplates[26].format(buffer));
		} else {
			builder.append(formatNumber(start));
			builder.append(" - ");
			builder.append(formatNumber(end));
		}
		builder.append(")");
	}

	/**
	 * Negative years become template 37 with the absolute value, e.g. -44 gives "44 BC" in the
	 * English table. Zero and positive years are written as plain digits.
	 */
	private String formatNumber(int start) {
		String number;
		if (start < 0) {
			buffer[0] = Integer.toString(-start);
			number = localTemplates[37].format(buffer);
		} else {
			number = Integer.toString(start);
		}
		return number;
	}

	public String formatName(String word, String label, int style, boolean addSpace, Dictionary dict) {
		StringBuilder builder = new StringBuilder();
		LanguageConverter decoder = dict.getCharsetDecoder();
		decoder.appendWords(builder, word, label, style, addSpace);
		return builder.toString();
	}

	public String formatPair(String word, String label, Dictionary dict) {
		StringBuilder builder = new StringBuilder();
		dict.getCharsetDecoder().appendWithSpace(builder, word, label);
		return builder.toString();
	}

}
