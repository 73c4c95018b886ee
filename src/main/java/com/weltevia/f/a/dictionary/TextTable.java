/*
 * Holds one multi-word table. Entry i spans refs from start i to start i+1, where each start is a
 * 16-bit value in data and overflows add 65536 for every point passed. refs holds word ids or
 * negative symbol codes. Words are turned into bytes through the owning WordStore, or into text
 * through Dictionary.readEntry. computeHashes rebuilds each entry's bytes from the WordStore's
 * bounded data block to give it a 16-bit hash.
 */
package com.weltevia.f.a.dictionary;

import com.weltevia.dictionary.Dictionary;
import com.weltevia.lang.SymbolDecoder;

public class TextTable {

	private WordStore section;
	private int boundaryCount, dataLimit, tableIndex;
	private int[] boundaries, overflows;
	private short[] refs, data, hashes;
	
	public TextTable(WordStore owner, int tableIndex) {
		this.section = owner;
		this.tableIndex = tableIndex;
	}
	
	public void clear() {
		boundaries = null;
		data = null;
		refs = null;
		overflows = null;
	}

	public final void setBoundaries(int[] values) {
		boundaries = values;
		boundaryCount = values.length;
	}

	public final short[] getData() {
		return data;
	}

	public final void setData(short[] values) {
		data = values;
		dataLimit = data.length - 2;	// account for 2 look-ahead characters
	}
	
	public final int getDataLength() {
		return dataLimit;
	}

	public final short[] getRefs() {
		return refs;
	}

	public final void setRefs(short[] values) {
		refs = values;
	}
	
	public final int[] getOverflows() {
		return overflows;
	}

	public final void setOverflows(int[] values) {
		overflows = values;
	}
	
	public final short[] getHashes() { return hashes; }
	
	/**
	 * Each overflow point at or below index adds 65536 to the unsigned 16-bit start, and the loop
	 * stops at the first larger point, so points must be ascending. With overflows {40000, 90000},
	 * index 50000 returns data[50000] + 65536.
	 */
	public final int charAt(int index) {
    	int extra = 0;
    	for (int iShift = 0; iShift < overflows.length; iShift++) {
	        if (index >= overflows[iShift]) {
	            extra = extra + 65536; 
	        } else break;
	    }
	    return (data[index] & 0xFFFF) + extra;
	}
	
	/**
	 * Returns the 1-based position of the first boundary above index, e.g. 2 for index 12 with
	 * boundaries {10, 25, ...}, or -1 when index is at or beyond all of them.
	 */
	public int sectionOf(int index) {
        for (int i = 0; i < boundaryCount; i++) {
            if (index < boundaries[i]) {
                return i + 1;
            }
        }
        return -1;
	}
	
	/**
	 * For each total byte length iter from 2 to 30, the entries between boundaries[iter-2] and
	 * boundaries[iter-1] are rebuilt into word bytes and hashed over exactly iter bytes. Entries
	 * below boundaries[0] keep hash 0.
	 */
	public void computeHashes() {
		int threshold, splitPoint, correction;
		byte[] dataBytes, word;
		int[] lowerBounds, upperBounds, lowerOffsets, upperOffsets;
		
		dataBytes = section.getDataBytes();
		word = new byte[30];
		splitPoint = section.getSplitPoint();
		lowerBounds = section.getLowerBounds();
		upperBounds = section.getUpperBounds();
		upperOffsets = section.getUpperOffsets();
		lowerOffsets = section.getLowerOffsets();
    	hashes = new short[boundaries[29] + 1];
    	
    	for (int iter = 2; iter <= 30; iter++) { // words of each exact length
    		// check for overflow steps
    		boolean shifted = overflows.length > 0;
    		
			int begin = 0, current = 0, end = 0;
    		begin = boundaries[iter - 2]; 
    		end = boundaries[iter - 1];
    		int iShift = 1;
        	// The offset base starts at 65536 times the number of overflow points at or below
        	// begin, so the first entry's start decodes correctly.
        	for (int iOver = 0; iOver < overflows.length; iOver++) {
                if (begin >= overflows[iOver]) iShift++;
                else break;
            }
        	current = 65536 * (iShift - 1);
            int characterCount = 0;
            int wordLength = 0;
            int offs = 0;
            int cnt, addr, base, start;
        	// threshold is the next overflow point, or one past dataLimit when none remain, which
        	// stops any further shift.
        	if (iShift > overflows.length) 
        		threshold = dataLimit + 1;
        	else 
        		threshold = overflows[iShift - 1]; 		
        	while (begin < end) {
        		// Both the entry's start and the next entry's start can lie past an overflow
        		// point, so the base is checked before reading data[begin] and again before
        		// data[begin+1].
        		if (shifted && (begin >= threshold)) {
        			current += 65536;
        			iShift++;
        			if (iShift > overflows.length) 
        	    		threshold = dataLimit + 1;
        	    	else 
        	    		threshold = overflows[iShift - 1]; 
        		}
        		offs = current + (data[begin] & 0xFFFF);	
        		if (shifted && ((begin + 1) >= threshold)) {
        			current += 65536;
        			iShift++;
        			if (iShift > overflows.length) { 
        	    		threshold = dataLimit + 1;
        	    	} else {
        	    		threshold = overflows[iShift - 1]; 
        	    	}
        		}
				
				cnt = current + (data[begin + 1] & 0xFFFF) - offs; // get length
				wordLength = 0;
				for (int j = 0; j < cnt; j ++) {
					characterCount = refs[offs + j];
					// Refs from -45 to -1 are symbols and add no bytes; other values are read
					// unsigned as word ids.
					if (characterCount > -1 || characterCount < -45) { // not a special character
                        correction = -1;
                        characterCount = 0xFFFF & characterCount;
                        if (j != cnt - 1) {
                            // For each word except the last, its length is the 1-based position of
                            // the first cumulative bound above the id, taken from the lower or
                            // upper bounds depending on splitPoint. Its bytes start at that
                            // length's offset plus (id - previous bound) * length. For example,
                            // lowerBounds {4, 10} and id 6 give length 2 and start 4 + (6-4)*2 =
                            // 8.
                            if (characterCount < splitPoint) {        // lower bounds
                            	int i = 0;
                            	correction = -1;
                            	while (i < 30) {
                            		if (characterCount < lowerBounds[i]) {
                            			correction = i + 1; break;
                            		}
                            		++i;
                            	}
                            	addr    = correction == 1 ? 0 : lowerOffsets[correction - 1];
                            	base    = correction == 1 ? 0 : lowerBounds[correction - 2];
                            } else {                                  // upper bounds
                            	int i = 0;
                            	while (i < 30) {
                            		if (characterCount < upperBounds[i]) {
                            			correction = i + 1; break;
                            		}
                            		++i;
                            	}
                            	addr    = upperOffsets[correction - 1];
                            	base    = correction == 1 ? splitPoint : upperBounds[correction - 2];
                            }
                        } else {
                            // The last word's length is what remains of the iter bytes, and it is
                            // always located in the lower range.
                            correction = iter - wordLength;
                            addr    = correction == 1 ? 0 : lowerOffsets[correction - 1];
                            base    = correction == 1 ? 0 : lowerBounds[correction - 2];
                        }
                    
                        start = addr + (characterCount - base) * correction;
                        for (int i = 0; i < correction; i++) {
                        	word[i + wordLength] = dataBytes[start + i];  // copy the word's bytes
                        }
                        wordLength = wordLength + correction;
					}
				}
				// calculate hash
                long h =  1125899906842597L;
                for (int j = 0; j < iter; j++) {
                	h = 31 * h + word[j];
                }
            	hashes[begin++] = (short) (h & 0xFFFFL);
            }
    	}
	}

	/**
	 * Concatenates the bytes of each word referenced by entry index and skips symbols. The buffer
	 * size comes from sectionOf when index lies under a boundary, and otherwise from summing
	 * findBlock over the words. A non-null sizes array receives each word's size in order and must
	 * have room for all of them.
	 */
	public byte[] getWordBytes(int index, int[] sizes) {
		int word = 0, size = 0;
		byte[] mwbyte = null;	
		word = charAt(index);
		size = charAt(index + 1) - word;

		int bsize = sectionOf(index);
		if (bsize == -1) { // sum the sizes of the referenced words
			bsize = 0;
			for (int j = 0; j < size; j++) {
				short wordRef = refs[word + j];
				if (wordRef < -45 || wordRef > -1) {
					int refID = 0xFFFF & wordRef;
					bsize = bsize + section.findBlock(refID); // bsize is the size of the Byte[] buffer	 
				}
			}	
		}

		mwbyte = new byte[bsize]; 	
		int pos = 0, csize = 0, count = 0;
		for (int j = 0; j < size; j++) {
			short wordRef = refs[word + j];
            if (wordRef < -45 || wordRef > -1) {
            	int refID = 0xFFFF & wordRef;
            	int wordSize = section.findBlock(refID);
            	csize = csize + wordSize;
        		if (sizes != null) {
        			sizes[count++] = wordSize;
        		}
        		section.copyEntry(mwbyte, pos, wordSize, refID);
        		pos = pos + wordSize;
            }
        }

		if (csize != bsize) System.out.println("SERIOUS BUG overall multiword length does not match cumulative lengths");
		return mwbyte;
	}
	
	/**
	 * Builds the entry's text. Symbols are decoded and appended without a space, and each word is
	 * read from parent under this table's index and preceded by one space when the previous ref
	 * was also a word. The ref at position marker is replaced by four underscores, so a marker of
	 * -1 or one beyond the entry's size blanks nothing.
	 */
	public String render(Dictionary parent, int word, int marker, boolean toSingle) {
	    int position = 0, size = 0;
	    StringBuffer buffer = new StringBuffer();
		boolean registered = false;
		
		position = charAt(word);
		size = charAt(word + 1) - position;

		for (int entryIndex = 0; entryIndex < size; entryIndex ++) {
			short wordRef = refs[position + entryIndex];
			if (wordRef >= -45 && wordRef <= -1) { 		
			    buffer.append(SymbolDecoder.decode(wordRef));
			    registered = false;
			} else {
				if (registered) {
					buffer.append(" ");
				}
				if (entryIndex == marker) {
	    			buffer.append("____"); 
	    		} else {
	    			int refID = 0xFFFF & wordRef;
					String ref = parent.readEntry(tableIndex, refID, toSingle);
	    		   	buffer.append(ref);
	    		}
				registered = true;
	        }
	  	}

	    return buffer.toString();
	}

}
