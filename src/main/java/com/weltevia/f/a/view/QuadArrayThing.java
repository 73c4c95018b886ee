/*
 * Loads a table-4 entry made of up to four id lists, read one after another from the code table.
 * The list sizes come from the attribute byte and, when present, the extra-flags word. There is no
 * getStyle override, so the base default style applies.
 */
package com.weltevia.f.a.view;

import com.weltevia.dictionary.Dictionary;

public class QuadArrayThing extends Thing {
	private int[] firstIds;
	private int[] secondIds;
	private int[] thirdIds;
	private int[] fourthIds;
	
	public static int maskA = 3;
	public static int maskB = 3;
	public static int maskC = 3;
	public static int maskD = 31;
	
	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();

		int firstSize;
		int secondSize;
		int thirdSize;
		int fourthSize;
		if (hasExtra) {
			// With the extra word, flags bits 4-5 and 6-7 size the first two lists, the low 5 bits
			// of extraFlags size the third, and bits 5-6 of extraFlags size the fourth.
			firstSize = (((flags >> 4) & maskA));
			secondSize = ((flags >> 6) & maskB);
			
			thirdSize = extraFlags & maskD;
			fourthSize = (extraFlags >> 5) & maskC;
		} else {
			// Without the extra word, there is one first id, bit 4 adds up to one second id, and
			// bits 5-7 size the third list. For example, flags 0x70 gives 1 + 1 + 3 = 5 codes
			// read.
			firstSize = 1;
			secondSize = (flags >> 4) & 1;
			thirdSize = (flags >> 5) & 7;
			fourthSize = 0;
		}
		
		firstIds = new int[firstSize];
		for (int i = 0; i < firstSize; i++) {
			firstIds[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		secondIds = new int[secondSize];
		for (int i = 0; i < secondSize; i++) {
			secondIds[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		thirdIds = new int[thirdSize];
		for (int i = 0; i < thirdSize; i++) {
			thirdIds[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		fourthIds = new int[fourthSize];
		for (int i = 0; i < fourthSize; i++) {
			fourthIds[i] = codes[dataOffset++] & 0xFFFF;
		}
	}
	
}
