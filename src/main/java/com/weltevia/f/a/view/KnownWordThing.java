/*
 * Loads a table-1 entry. It first fixes the capitalization of some multi-word names. It then
 * splits the code words between this entry and the next into character ids, 3-bit levels packed in
 * level words, and trailing byte pairs. For genres 10 to 14, it also looks up a fixed second genre
 * word.
 */
package com.weltevia.f.a.view;

import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.dictionary.WordIndex;

public class KnownWordThing extends Thing {
	public static boolean lowerCaseFirst = false;
	private int[] charIds;
	private int[] levels;
	private int[] lowBytes;
	private int[] highBytes;
	private String genreName2;
	private int extraCount;

	public void load(Dictionary dict, int index) {
		readHeader(dict, 1, index);
		
		// Genre-1 names that start lowercase but have a later word starting uppercase get an
		// uppercase first letter, e.g. "la Paz" becomes "La Paz".
		if ((genreId == 1) && name.contains(" ") && Character.isLowerCase(name.charAt(0)))
		{
			boolean titled = false;
			for (int k = name.indexOf(" "); k != -1; k = name.indexOf(" ", k + 1))
			{
				// A space in last position has no following character, so the scan stops there.
				if (k >= name.length() - 1) {
					break;
				}
				char nextChar = name.charAt(k + 1);
				if (Character.isUpperCase(nextChar))
				{
					titled = true;
					break;
				}
			}
			if (titled) {
				name = dict.getCharsetDecoder().toUpperChar(name.charAt(0)) + name.substring(1);
			}
		}
			
		WordIndex reader = dict.getEntryReader(getTableId());
		short[] codes = reader.getCodeTable();
			
		// The difference between the global offsets of this entry and the next one is this entry's
		// code length, so index + 1 must also be valid in the reader.
		int current = reader.toGlobalIndex(index);
			
		int next = reader.toGlobalIndex(index + 1);
		byte attributes = reader.getWordAttributes()[index];
		boolean flag = (attributes & 1) != 0;
			
		int count = 0;
		// With the extra word, its high byte counts the trailing byte-pair words and its low byte
		// is extraCount. current skips the extra-flags word that readHeader consumed.
		if (hasExtra) {
			count = ((extraFlags >> 8) & 0xFF);
			extraCount = (extraFlags & 0xFF);
			current++;
		} else {
			extraCount = (flags >> 4) & 0x0F;
		}
			
		// Counts above 127 are treated as zero.
		if (count > 127) {
			count = 0;
		}

		// Skips the suffix code word that readHeader consumed when attribute bit 0 is set.
		if (flag) {
			current++;
		}
			
		int size = next - current - count;
		int startExtra = current + size;
			
		// One level word follows each group of up to four ids, e.g. size 10 gives ceil(2.0) = 2
		// level words and 8 ids. Each level word gives one level per 4-bit step from the low end,
		// and the next word is loaded after every fourth id. Genre 8 leaves all levels 0 but still
		// reserves the level words.
		int charCount = size - (int) Math.ceil(size / 5.0);
		charIds = new int[charCount];
		levels = new int[charCount];
		if (charCount > 0) {
			int offset = current;
				
				
			int bytes = codes[current + charCount];
			int bytesIndex = 0;
			for (int j = 0; j < charCount; j++) {
				charIds[j] = codes[offset++] & 0xFFFF;
					
				if (genreId != 8) {
					levels[j] = bytes & 7;
						
					if ((j + 1) % 4 == 0 && j + 1 < charCount) {
						bytesIndex++;
						bytes = codes[current + charCount + bytesIndex];
					} else {
						bytes >>= 4;
					}
				}
			}
		}
			
		lowBytes = new int[count];
		highBytes = new int[count];
		for (int k = 0; k < count; k++) {
			// Each trailing word is split into its low byte and high byte.
			short word = codes[startExtra++];
			lowBytes[k] = word & 0xFF;
			highBytes[k] = ((word >> 8) & 0xFF);
		}
		
			
		int code;
		// Genre ids 10 to 14 map to fixed word indices for genreName2; any other genre leaves it
		// null.
		if (genreId == 10) {
			code = 12;
		} else if (genreId == 11) {
			code = 6;
		} else if (genreId == 12) {
			code = 5;
		} else if (genreId == 13) {
			code = 14;
		} else if (genreId == 14) {
			code = 8;
		} else {
			code = -1;
		}
		if (code != -1) {
			genreName2 = dict.getWordAt(code);
		}
	}

	@Override
	public String toString() {
		return "KnownWordThing [thingIndex=" + index + ", name=" + name + ", kindAsString=" + kindName + ", genreAsString="
				+ genreName + "]";
	}

}
