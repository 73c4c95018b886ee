/*
 * Holds per-word arrays (types, attributes, offsets, references) supplied through setters, builds
 * an inverted mapping from referenced entries back to word ids, and filters words by category,
 * type and byte prefix. buildMappings expands each word's references, either a single id or, for
 * words with attribute bit 2, a range of the page table's refs. It counts those references per id,
 * turns the counts into 16-bit prefix sums with overflow markers, then fills wordToThingMap in a
 * second pass. Prefix matching resolves referenced ids to their fixed-width bytes in WordStore.
 * The setters, especially setWordTypes which fixes wordCount, must run before buildMappings, and
 * releaseArrays drops arrays that buildMappings, toGlobalIndex and createEntry read.
 */
package com.weltevia.f.a.dictionary;

import com.weltevia.config.AppRegistry;
import com.weltevia.common.util.ShortHasher;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.view.Thing;
import com.weltevia.f.a.view.ViewFactory;
import com.weltevia.lang.LanguageConverter;

import java.util.ArrayList;
import java.util.HashMap;

public class WordIndex {
	/**
	 * Number of words, with ids running 1..wordCount; set only by setWordTypes.
	 */
	private int wordCount;
	private int thingCount;
	private int mode;
	private WordStore dataStore;
	private TextTable pageTable;

	private byte[] wordTypes;
	private byte[] wordLengths;
	private short[] wordOffsets;
	private byte[] wordAttributes;
	private short[] wordCategories;
	/**
	 * Start of each referenced id's slice in wordToThingMap, stored in 16 bits; add 0x10000 for
	 * every overflowWords entry not above the id to get the full offset.
	 */
	private short[] cumulativeCounts;
	private short[] shortValues;
	private short[] extraValues;
	private int[] wrapPoints;
	/**
	 * Word ids grouped by referenced id, each group starting at that id's cumulative offset; sized
	 * to the total reference count.
	 */
	private short[] wordToThingMap;
	/**
	 * Ascending ids at which the running reference total crossed another multiple of 0x10000.
	 */
	private int[] overflowWords;
	private short[] codeTable;
	/**
	 * Mode 1 only: per word id, the hash of its clue when the word has exactly one clue, otherwise
	 * 0.
	 */
	private short[] resolvedClues;
	private short[] keys;
	private short[] thingToWordMap;
	private short[] thingRefs;
	private byte[] wordSecondary;
	private ThingTemplate[] clues;
	private ArrayList<ThingEntry> groups;
	private HashMap<Integer, byte[]> cache = new HashMap<Integer, byte[]>();
	private int lastIndex = -1;
	private boolean strictChecks;
	public static double[] weightsA = {.04, .03, .05, .09, .09, .1, .1, .15, .15, .2};
	public static double[] weightsB = {.04, .03, .03, .05, .05, .05, .5, .1, .1, .5};
	public static double[] weightsC = {.04, .04, .1, .12, .15, .15, .15, .15, .15, .15};

	public static boolean verbose = false;

	public WordIndex(int mode, WordStore wordstore, TextTable pages) {
		this.mode = mode;
		this.dataStore = wordstore;
		this.pageTable = pages;

		strictChecks = AppRegistry.adsRequested;
	}

	public void releaseArrays() {
		wordTypes = null;
		wordLengths = null;
		wordOffsets = null;
		codeTable = null;
		wrapPoints = null;
	}

	/**
	 * Returns a 16-bit hash for an id: with isLookup from the page table, otherwise from the word
	 * store, using precomputed hashes when the id lies inside the stored array and hashing the
	 * bytes on demand beyond it.
	 */
	public short readValue(int index, boolean isLookup) {
		short[] d = dataStore.getHashes();
		short[] p = pageTable.getHashes();

		if (isLookup)
			if (index < p.length)
				return pageTable.getHashes()[index];
			else {
				// Ids past the precomputed page hashes are hashed from their bytes here.
				byte[] b = pageTable.getWordBytes(index, null);
				return ShortHasher.hash(b, 0, b.length);
			}
		else if (index < d.length)
			return d[index];
		else
			return dataStore.readHash(index);
	}

	public final void setUserCategories(ArrayList<ThingEntry> groups) {
		this.groups = groups;
	}

	/**
	 * Builds thingToWordMap, cumulativeCounts, overflowWords and wordToThingMap, and in mode 1
	 * resolvedClues; only references below splitPoint, itself capped at 0x10000, are mapped.
	 */
	public void buildMappings(Dictionary dictionary, boolean trackClues) {
		int splitPoint = dataStore.getSplitPoint();
		int maxThingCount = pageTable.getDataLength();
		short[] d = pageTable.getData();
		short[] refs = pageTable.getRefs();
		int[] wraps = pageTable.getOverflows();
		// The first wrap point marks where page positions start exceeding 16 bits; with no wraps,
		// no index counts as wrapped.
		int maxThingPages = wraps.length > 0 ? wraps[0]
				: 0x10000;
		int refCount;
		int maxRefCount = splitPoint < 0x10000 ? splitPoint : 0x10000;
		short[] refCounts = new short[maxRefCount + 1];
		int prevPos = 0, wordStart, wordEnd;
		int totalRefCount = 0, offset = 0, pos, actualPos;
		int wordRefCount, singleWordCount = 0;
		byte clueCount;
		boolean hasLookupClue;
		byte attributes;

		thingToWordMap = new short[maxThingCount + 1];
		cumulativeCounts = new short[maxRefCount + 1];
		// resolvedClues is sized from wordCount, so setWordTypes must have run first.
		resolvedClues = mode == 1 ? new short[wordCount + 1] : null;

		// init offsets
		prevPos = wordOffsets[1] & 0xffff;
		// build refCounts & thingToWordMap
		for (int i = 1; i <= wordCount; i++) {
			// Attribute bit 2 marks a word whose references are a range of the page table rather
			// than a single id.
			boolean isGroup = (wordAttributes[i] & 2) != 0;

			int index = thingRefs[i] & 0xffff;

			if (isGroup) {
				// If two group words share an index, the later word id overwrites the earlier one.
				thingToWordMap[index] = (short) i;

				wordStart = 0xffff & d[index];
				wordEnd = 0xffff & d[index + 1];

				// is overflow?
				if (index + 1 >= maxThingPages) {
					// Each wrap point at or below the index adds 0x10000 to the stored 16-bit
					// start; the end uses index + 1 because it is the next entry's start. For
					// example, with wraps {40000}, index 40000 gets one 0x10000 added to both
					// start and end.
					for (int j = 0; j < wraps.length && index >= wraps[j]; j++)
						wordStart += 0x10000;

					for (int j = 0; j < wraps.length && index + 1 >= wraps[j]; j++)
						wordEnd += 0x10000;
				}

				for (int j = wordStart; j < wordEnd; j++) {
					short value = refs[j];

					// Values -45..-1 are markers rather than ids and are skipped, matching the
					// same test in the second pass and in matchesWord.
					if (value >= -45 && value <= -1)
						continue;

					refCount = 0xffff & value;

					// Counting must use exactly the same filters as the filling pass, or the
					// slices in wordToThingMap would be sized differently from what is written
					// into them.
					if (refCount < splitPoint) {
						refCounts[refCount]++;
						totalRefCount++;
					}
				}
			} else if (index < splitPoint)
			{
				refCounts[index]++;
				totalRefCount++;
			}

			if (mode == 1) {
				// offsets may be wrapped (+= 0x10000)
				pos = (wordOffsets[i + 1] & 0xffff) + offset;
				// A position smaller than the previous one means the 16-bit offset wrapped, so
				// 0x10000 is added to it and carried into every later position.
				if (pos < prevPos) {
					pos += 0x10000;
					offset += 0x10000;
				}

				// len is the number of codeTable entries belonging to word i, from its offset to
				// the next word's, so wordOffsets needs wordCount + 2 entries.
				int len = pos - prevPos;

				// now get clue count
				attributes = wordAttributes[i];
				// With attribute bit 8 the first code is a header: its high byte adds a clue when
				// nonzero and its low byte flags the clue as a page-table lookup; actualPos steps
				// past it.
				if ((attributes & 8) != 0) {
					clueCount = 3;
					actualPos = prevPos + 1;
					short code = codeTable[actualPos - 1];
					hasLookupClue = (code >> 8 & 0xff) > 0;
					if (hasLookupClue)
						clueCount++;

					hasLookupClue = (code & 0xff) > 0;
				} else {
					clueCount = 2;
					actualPos = prevPos;
					// Without the header, the high nibble of the attributes gives the lookup flag.
					hasLookupClue = (attributes >> 4 & 0xf) > 0;
				}

				// Bit 1 adds one more leading entry, so the clue index moves one further.
				if ((attributes & 1) != 0) {
					clueCount++;
					actualPos++;
				}

				// A word whose entry count equals clueCount has a single clue. Example: prevPos 10
				// and a next offset of 14 give len 4, which matches bit 8 with a nonzero header
				// high byte (3 + 1).
				if (len == clueCount)
				{
					singleWordCount++;

					int clueIndex = codeTable[actualPos] & 0xffff;
					// With trackClues the clue hash is left at 0.
					resolvedClues[i] = trackClues ? 0 : readValue(clueIndex, hasLookupClue);
				}

				prevPos = pos;
			}
		}

		// init thing refs
		wordToThingMap = new short[totalRefCount];
		int total = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Turns counts into starting offsets: cumulativeCounts[i] sums the counts of ids below i,
		// kept in 16 bits, and refCounts is reset to serve as each id's fill cursor in the second
		// pass. Example: counts 2, 0, 3 give starts 0, 2, 2 and a final 5.
		for (int i = 1; i <= maxRefCount; i++) {
			total += refCounts[i - 1];

			// Each time the total reaches 0x10000 the id is recorded and the total wraps, so
			// offsets beyond 16 bits can be rebuilt.
			if (total >= 0x10000) {
				list.add(i);
				total -= 0x10000;
			}

			cumulativeCounts[i] = (short) total;
			refCounts[i - 1] = 0;
		}

		// include overflow indices
		overflowWords = new int[list.size()];
		for (int i = 0; i < overflowWords.length; i++)
			overflowWords[i] = list.get(i);

		refCounts[maxRefCount - 1] = 0;
		// build wordToThingMap
		for (int i = 1; i <= wordCount; i++) {
			// Second pass repeats the first pass's expansion and filters, writing each word id
			// into the next free slot of its referenced id's slice.
			boolean hasRefs = (wordAttributes[i] & 2) != 0;

			int index = thingRefs[i] & 0xffff;

			if (hasRefs) {
				wordStart = 0xffff & d[index];
				wordEnd = 0xffff & d[index + 1];

				// is overflow?
				if (index + 1 >= maxThingPages) {
					for (int j = 0; j < wraps.length && index >= wraps[j]; j++)
						wordStart += 0x10000;

					for (int j = 0; j < wraps.length && index + 1 >= wraps[j]; j++)
						wordEnd += 0x10000;
				}

				for (int j = wordStart; j < wordEnd; j++) {
					short value = refs[j];

					if (value >= -45 && value <= -1)
						continue;

					refCount = 0xffff & value;

					if (refCount < splitPoint) {
						offset = 0xffff & cumulativeCounts[refCount];
						// Adds 0x10000 for every overflow id at or below this reference; the list
						// is ascending, so the scan stops at the first larger one.
						for (int k = 0; k < overflowWords.length; k++)
							if (refCount >= overflowWords[k])
								offset += 0x10000;
							else
								break;

						wordToThingMap[offset + refCounts[refCount]] = (short) i;
						refCounts[refCount]++;
					}
				}
			} else if (index < splitPoint) {
				offset = 0xffff & cumulativeCounts[index];
				for (int k = 0; k < overflowWords.length; k++)
					if (index >= overflowWords[k])
						offset += 0x10000;
					else
						break;

				wordToThingMap[offset + refCounts[index]] = (short) i;
				refCounts[index]++;
			}
		}

		System.out.println("Word to Thing Mapping Complete Num Elements: " + totalRefCount);

		if (mode == 1)
			System.out.println("Number of words with single clue: " + singleWordCount);
	}

	public final void setKeys(short[] keys) {
		this.keys = keys;
	}

	public final byte[] getWordSecondary() {
		return wordSecondary;
	}

	public final void setWordSecondary(byte[] value) {
		wordSecondary = value;
	}

	public final short[] getThingRefs() {
		return thingRefs;
	}

	public final void setThingRefs(short[] thingRefs) {
		this.thingRefs = thingRefs;
	}

	public final byte[] getWordAttributes() {
		return wordAttributes;
	}

	public final void setWordAttributes(byte[] wordAttributes) {
		this.wordAttributes = wordAttributes;
	}

	public final short[] getWordCategories() {
		return wordCategories;
	}

	public final void setWordCategories(short[] wordCategories) {
		this.wordCategories = wordCategories;
	}

	public final short[] getShortValues() {
		return shortValues;
	}

	public final void setShortValues(short[] shortValues) {
		this.shortValues = shortValues;
	}

	public final short[] getExtraValues() {
		return extraValues;
	}

	public final void setExtraValues(short[] extraValues) {
		this.extraValues = extraValues;
	}

	public final byte[] getWordTypes() {
		return wordTypes;
	}

	public final void setWordTypes(byte[] wordTypes) {
		this.wordTypes = wordTypes;
		// Word ids run 1..length-2, leaving slot 0 unused and one trailing slot.
		this.wordCount = wordTypes.length - 2;
	}

	public final void setWordOffsets(short[] wordOffsets) {
		this.wordOffsets = wordOffsets;
	}

	public final void setWordLengths(byte[] wordLengths) {
		this.wordLengths = wordLengths;
	}

	public final short[] getCodeTable() {
		return codeTable;
	}

	public final void setCodeTable(short[] codeTable) {
		this.codeTable = codeTable;
	}

	public final void setWrapPoints(int[] wrapPoints) {
		this.wrapPoints = wrapPoints;
	}

	public final void setClues(ThingTemplate[] value) {
		clues = value;
	}

	/**
	 * Rebuilds a full offset from the 16-bit wordOffsets entry by adding 0x10000 per wrap point at
	 * or below pos. Example: wrapPoints {5000} and wordOffsets[6000] of 0x0010 give 0x10010.
	 */
	public final int toGlobalIndex(int pos) {
		int offset = 0;
		for (int i = 0; i < wrapPoints.length && pos >= wrapPoints[i]; i++)
			offset += 0x10000;

		return (wordOffsets[pos] & 0xffff) + offset;
	}

	public final int getWordCount() {
		return wordCount;
	}

	public final void setThingCount(int value) {
		thingCount = value;
	}

	public Thing createEntry(Dictionary dictionary, int wordId) {
		// The view is chosen from mode and the word's type byte.
		return ViewFactory.create(dictionary, mode, wordTypes[wordId], wordId);
	}

	/**
	 * Returns the index of the first space at or after start, or the array length when there is
	 * none.
	 */
	private int indexOfSpace(byte[] bytes, int start)
    {
    	for (int i = start; i < bytes.length; i++)
    		if (bytes[i] == ' ')
    			return i;
    	
    	return bytes.length;
    }

	/**
	 * Tests whether the stored bytes of entry ref begin with prefix[offset..offset+len). The
	 * entry's length comes from findBlock; entries of one length are stored back to back, so the
	 * position is that block's byte offset plus the id's rank times the length. Example: length 3,
	 * lowerBounds[1] of 100, lowerOffsets[2] of 500 and ref 103 start at byte 509. A -1 from
	 * findBlock is below any non-negative len and fails.
	 */
	private boolean matchesPrefix(int ref, byte[] prefix, int len, int offset) {
		int blockSize = dataStore.findBlock(ref);

		if (blockSize < len)
			return false;

		int blockStart = blockSize == 1 ? 0 : dataStore.getLowerBounds()[blockSize - 2];
		int startIndex = dataStore.getLowerOffsets()[blockSize - 1];
		int pos = startIndex + (ref - blockStart) * blockSize;
		for (int i = 0; i < len; i++) {
			if (dataStore.getDataBytes()[pos + i] != prefix[offset + i])
				return false;
		}

		return true;
	}

	/**
	 * A word matches if its single referenced entry, or with attribute bit 2 any entry in its
	 * page-table range, starts with the given prefix part.
	 */
	protected boolean matchesWord(int index, byte[] prefix, int len, int offset) {
		boolean hasRefs = (wordAttributes[index] & 2) != 0;
		int ref = thingRefs[index] & 0xffff;

		if (hasRefs) {
			int startIndex = pageTable.charAt(ref);
			int size = pageTable.charAt(ref + 1) - startIndex;

			for (int i = 0; i < size; i++) {
				short val = pageTable.getRefs()[startIndex + i];

				if (val < 0 && val >= -45)
					continue;

				if (matchesPrefix(val & 0xffff, prefix, len, offset))
					return true;
			}

			return false;
		} else
			return matchesPrefix(ref, prefix, len, offset);
	}

	/**
	 * Sets list[i] to 1 for each word passing all filters and never clears entries, so the caller
	 * must prepare list and size it past wordCount. fingerprint -1 skips the category test,
	 * wordType -1 skips both the type and secondary tests, and a null prefix marks every remaining
	 * word.
	 */
	public void markMatches(LanguageConverter lc, int fingerprint, byte wordType, byte wordSecondary,
			byte[] prefix, byte[] list) {
			
		// The prefix is matched whole when the charset is UTF-16BE, where a 0x20 byte need not be
		// a space, or when it contains no space.
		boolean excludeSpace = lc.getCharset().equals("UTF-16BE")
				|| prefix == null || indexOfSpace (prefix, 0) == prefix.length;

		int start = 1;
		int len = prefix == null ? 0 : prefix.length;
		int end = getWordCount ();

		int offset, actualLen;

		for (int i = start; i <= end; i++)
		{
			if (fingerprint != -1 && this.wordCategories[i] != fingerprint)
				continue;

			if (wordType != -1)
				if (!(this.wordTypes[i] == wordType && this.wordSecondary[i] == wordSecondary))
					continue;

			if (prefix == null) {
				list[i] = 1;
				continue;
			}

			if (excludeSpace) {
				if (!matchesWord (i, prefix, len, 0))
					continue;
			} else {
				// every space-separated part of the prefix must match
				offset = 0;
				boolean allMatched;

				// Parts may match different referenced entries. Example: "ab cd" tests "ab" at
				// offset 0, then "cd" at offset 3, and stops when offset reaches 6. Empty parts
				// from repeated spaces are skipped.
				while (true) {
					actualLen = indexOfSpace (prefix, offset) - offset;

					if (actualLen > 0 && !matchesWord (i, prefix, actualLen, offset)) {
						allMatched = false;
						break;
					}

					offset += actualLen + 1;

					if (offset >= len) {
						allMatched = true;
						break;
					}
				}

				if (!allMatched)
					continue;
			}

			list[i] = 1;
		}
	}
}
