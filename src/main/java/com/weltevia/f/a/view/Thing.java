/*
 * Base for every loaded entry. readHeader decodes the shared header: name, genre, modifier,
 * labels, attribute flags, the optional extra-flags word, the optional suffix, and for tables
 * other than 1 the aux id and range start. It leaves dataOffset on the first word that a subclass
 * load reads next. Describer and applyFormat turn an entry into its display text, and compareKey
 * orders entries by sortKey and then by name.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.dictionary.WordIndex;
import com.weltevia.game.text.NameUtils;

public abstract class Thing implements Comparable
{
	protected int index;
	protected int tableId;
	/**
	 * Cursor into the table's code array. readHeader starts it at the entry's global offset and
	 * moves it past the header words, and subclass loads keep advancing it.
	 */
	protected int dataOffset;
	protected String name;
	
	/**
	 * genreId - type code of the thing
	 */
	protected int genreId;
	protected String kindName;
	protected int modifier;
	protected String genreName;
	/**
	 * Bit 0x08 marks an extra-flags word, bit 0x01 a suffix code, and bit 0x04 selects the English
	 * link in formatName. Subclasses read list sizes from the higher bits.
	 */
	protected byte flags;
	protected boolean hasExtra;
	protected short extraFlags;
	protected String suffix;
	protected int slot;
	protected int auxId;
	protected String auxName;

	protected int rangeStart;
	private int sortKey;
	protected String formatted;
	
	/**
	 * Any argument that is not a Thing fails the cast with a ClassCastException.
	 */
	@Override
	public int compareTo(Object o)
	{
		Thing other = (Thing) o;
		return compareKey(other);
	}

	public final int getIndex()
	{
		return index;
	}

	public final int getTableId()
	{
		return tableId;
	}

	public String getName()
	{
		return name;
	}

	public final int getGenreId()
	{
		return genreId;
	}

	public final String getKindName()
	{
		return kindName;
	}

	public int getModifier() {
		return modifier;
	}

	public final String getGenreName()
	{
		return genreName;
	}
	
	public int getAuxId() {
		return auxId;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public int getStyle(int mode) {
		return Format.STYLE_DEFAULT;
	}
	
	public void readHeader(Dictionary dict, int tableId, int index) {
		this.index = index;
		this.tableId = tableId;

		WordIndex reader = dict.getEntryReader(tableId);
		dataOffset = reader.toGlobalIndex(index);
		name = dict.readLocalized(tableId, index, -1, true);
		
		genreId = reader.getWordTypes()[index] & 0xFF;
		kindName = dict.getRelation(tableId, genreId);
		
		modifier = reader.getWordSecondary()[index] & 0xFF;
		
		genreName = dict.getLabel(tableId, genreId, modifier);
		
		byte attributes = reader.getWordAttributes()[index];
		this.flags = attributes;
		hasExtra = (flags & 0x08) != 0;
		if (hasExtra) {
			// Only the first word is kept as extraFlags. Further words are consumed while the
			// previous one has its top bit set, e.g. 0x8123 followed by 0x0005 moves dataOffset by
			// two.
			extraFlags = reader.getCodeTable()[dataOffset++];
			// only the first word is kept; continuation words are skipped
			short word = extraFlags;
			while ((word & 0x8000) != 0) {
				word = reader.getCodeTable()[dataOffset++];
			}
		}
		// The suffix code is read after the extra words, so subclass loads that re-derive offsets
		// must skip it in that order.
		boolean subable = (attributes & 1) != 0;
		
		if (subable) {
			int code = reader.getCodeTable()[dataOffset++];
			suffix = dict.getAliases()[code];
		}
		// Table 1 entries carry no aux id or range start; both stay 0 there.
		if (tableId != 1) {
			auxId = reader.getWordCategories()[index];
			auxName = dict.getHeadword(auxId);
			
			rangeStart = reader.getShortValues()[index];
		}
		slot = index;
		
	}
	
	/**
	 * Appends the suffix to the name. Unless plainText is set, it prefixes the converter's wiki
	 * link, using English when attribute bit 0x04 is set and the dictionary's language otherwise.
	 */
	public String formatName(Dictionary dict, boolean plainText)
	{
		WordIndex reader = dict.getEntryReader(tableId);
		byte attr = reader.getWordAttributes()[index];
		boolean isUpper = (attr & 0x04) != 0;
		String result = NameUtils.withSuffix(name, suffix);
		if (!plainText) {
			LanguageConverter decoder = dict.getCharsetDecoder();
			String urlPrefix = decoder.getWikiUrl(isUpper ? "en" : decoder.getLanguageCode());
			result = urlPrefix + result;
		}
		
		return result;
	}

	/**
	 * The description must not be empty, because its first character is taken and uppercased
	 * through the converter.
	 */
	public void applyFormat(Dictionary dict, Describer describer)
	{
		formatted = describer.describe(dict, this);
		LanguageConverter decoder = dict.getCharsetDecoder();
		formatted = decoder.toUpperChar(formatted.charAt(0)) + formatted.substring(1);
	}

	public String getFormatted()
	{
		return formatted;
	}

	/**
	 * A smaller sortKey sorts first, and equal keys fall back to comparing names.
	 */
	public int compareKey(Thing other)
	{
		return (sortKey < other.sortKey) ? -1 : (sortKey > other.sortKey) ? 1 : name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return "" + getClass().getSimpleName() + " [thingIndex=" + index + ", name=" + name + ", kindAsString=" + kindName + ", genreAsString="
				+ genreName + "]";
	}

}
