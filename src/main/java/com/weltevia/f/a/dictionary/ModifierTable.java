/*
 * Maps an index to a modifier value. A byte table answers values 0 to 254 directly. The byte 255,
 * or an absent byte table, falls back to a sorted index array searched by binary search, whose
 * matching entry in a parallel array is read as an unsigned short.
 */
package com.weltevia.f.a.dictionary;

import java.util.Arrays;

public class ModifierTable {

	private byte[] modifiers;
	private short[] values;
	private int[] indices;
	
	/**
	 * Returns 0 when the index lies outside the byte table or is in neither table. With
	 * modifiers[7]=255, indices {7, 12} and values {300, 900}, index 7 yields 300.
	 */
	public int modifierAt(int index) {
		if (modifiers != null) {
			if (index < 0 || index >= modifiers.length) {
				System.out.println("Problem on index " + index + " exceeds modifier table length of " +
						modifiers.length);
				return 0;
			}
			
			int value = modifiers[index] & 0xFF;
			
			if (value < 255) {
				return value;
			}
		}
		
		if (indices != null) {
			int address = Arrays.binarySearch(indices, index);
			if (address >= 0) {
				return values[address] & 0xFFFF;
			}
		}
		
		return 0;
	}

	public void setModifiers(byte[] modifiers) {
		this.modifiers = modifiers;
	}

	public void setIndices(int[] indices) {
		this.indices = indices;
	}

	public void setValues(short[] values) {
		this.values = values;
	}
	
}
