/*
 * Parses the binary dictionary files through the buffered primitives inherited from BinaryReader:
 * a table header with its release record and section directory, a release list filtered by
 * category and a DictionaryFilter, and the per-section payloads (layout and data blocks, thing
 * data, multi-word data, postfix data). Every public read method sets position and limit to zero
 * before reading, so no bytes buffered by an earlier call are reused, and then reads strictly in
 * file order. readRecord is shared by readTable and readList. The section readers store what they
 * parse into objects obtained from the Dictionary or passed in, rather than returning it.
 */
package com.weltevia.f.a.dictionary;

import com.weltevia.dictionary.Dictionary;
import com.weltevia.dictionary.DictionaryFilter;
import com.weltevia.dictionary.DictionarySection;
import com.weltevia.dictionary.ReadState;
import com.weltevia.dictionary.Release;
import com.weltevia.dictionary.ReleaseList;
import com.weltevia.dictionary.SectionType;
import com.weltevia.dictionary.UpdateKind;
import com.weltevia.f.a.view.Describer;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.storage.BinaryReader;
import com.weltevia.storage.InputSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * DictionaryReader specialized byte reader and parser for reading the 
 * dictionary from files, sections, entries and releases list. This reader 
 * implements the types layout for each part of the structured files.
 */
public class DictionaryReader extends BinaryReader {

	public DictionaryReader(String name) {
		super(name);
	}
	
    /**
     * Reads the release record and then, unless skipSections is set, a count-prefixed directory in
     * which each section is stored as name, index, type ordinal and offset. With skipSections the
     * table's sections are left unset.
     */
    public Dictionary readTable(InputSource inputSource, boolean skipSections, AppProfile scope) throws IOException {
        Dictionary table = new Dictionary(scope);
        // Empty the buffer so the first read pulls fresh bytes from inputSource.
        position = limit = 0;
        Release record = readRecord(inputSource, scope);
        table.setRelease(record);
        if (record == null) {
            table = null;
        } else if (!skipSections){
            DictionarySection[] sections = new DictionarySection[readElementCount(inputSource)];
            
            SectionType[] types = SectionType.values();
            
            for (int i = 0; i < sections.length; i++) {
                sections[i] = new DictionarySection();
                sections[i].setName(readString(inputSource));
                sections[i].setIndex(readInt(inputSource));
                
                // Type ordinals outside SectionType's range become Unknown instead of failing,
                // e.g. -1 or values().length both give Unknown.
                int typeIndex = readInt(inputSource);
                if (typeIndex >= 0 && typeIndex < types.length) {
                	sections[i].setType(types[typeIndex]);
                } else {
                	sections[i].setType(SectionType.Unknown);
                }
                
                sections[i].setOffset(readInt(inputSource));
            }
            table.setSections(sections);
        }
        return table;
    }
    
    /**
     * Reads a count-prefixed sequence of release records and keeps those the filter accepts,
     * compacted into an array of exactly the accepted length. Any failure, including an
     * IOException or a negative count, is rethrown as IndexException with a fixed message and
     * without the cause.
     */
    public ReleaseList readList(InputSource inputSource, DictionaryFilter scope) throws IndexException {
        ReleaseList list = new ReleaseList();
        try {
            position = limit = 0;
            Release[] releases = new Release[readElementCount(inputSource)];
            int count = 0;
            for (int i = 0; i < releases.length; ++i) {
                // Every record is parsed against the current profile rather than scope, so its
                // tail is read only when its revision matches that profile's category.
                Release record = readRecord(inputSource, AppRegistry.getCurrentProfile());
                if (record.getRevision() != AppRegistry.getCurrentProfile().categoryIndex) {
                    list.setReleases(new Release[0]);
                    return list; // a record of another category empties the whole list
                }
                if (scope.accepts(record)) {
                    releases[count++] = record;
                }
            }
            // Trim to the accepted count: 5 records with 3 accepted copies releases[0..2] into a
            // 3-element array, while if all 5 are accepted the original array is used as is.
            Release[] copy;
            if (count < releases.length) {
                copy = new Release[count];
                for (int i = 0; i < copy.length; i++) {
                    copy[i] = releases[i];
                }
            } else {
                copy = releases;
            }
            list.setReleases(copy);
        } catch (Exception ex) {
            throw new IndexException("Can not read dictionary list file");
        }
        return list;
    }
    
    /**
     * Reads four strings, then sequence, size and revision, and only when revision equals
     * scope.categoryIndex also the count-prefixed parts, the count-prefixed section type ordinals
     * and a long date. For any other revision nothing beyond those seven fields is consumed.
     */
    private Release readRecord(InputSource inputSource, AppProfile scope) throws IOException {
        Release record = new Release();
        record.setName(readString(inputSource));
        record.setFileName(readString(inputSource));
        record.setUrl(readString(inputSource));
        record.setLabel(readString(inputSource));
        record.setSequence(readInt(inputSource));
        record.setSize(readInt(inputSource));
        record.setRevision(readInt(inputSource));
        
        if (record.getRevision() == scope.categoryIndex) {
            ReadState[] parts = new ReadState[readElementCount(inputSource)];
            
            UpdateKind[] possibleListeners = UpdateKind.values();
            
            for (int i = 0; i < parts.length; ++i) {
                ReadState part = new ReadState();
                part.setProgress(readInt(inputSource));
                // Unlike section types, an out-of-range update kind aborts the whole record with
                // IOException; with n UpdateKind constants, index n fails.
                int listenerIndex = readInt(inputSource);
                if (listenerIndex < 0 || listenerIndex >= possibleListeners.length) {
                    throw new IOException("Unknown update kind: " + listenerIndex);
                }
                part.setListener(possibleListeners[listenerIndex]);
                parts[i] = part;
            }
            record.setParts(parts);
            
            SectionType[] fileTypes = new SectionType[readElementCount(inputSource)];
            SectionType[] allDictionaryTypes = SectionType.values();
            for (int i = 0; i < fileTypes.length; ++i) {
            	int typeIndex = readInt(inputSource);
            	if (typeIndex >= 0 && typeIndex < allDictionaryTypes.length) {
            		fileTypes[i] = allDictionaryTypes[typeIndex];
            	} else {
            		fileTypes[i] = SectionType.Unknown;
            	}
            }
            
            record.setFileTypes(fileTypes);
            
            // The long is taken as milliseconds since the epoch, as java.util.Date(long) expects.
            Date date = new Date(readLong(inputSource));
            record.setDate(date);
        }
        return record;
    }
    
    /**
     * Shared guard for every count prefix: a negative count would otherwise make the following
     * array allocation throw NegativeArraySizeException, so it is reported as IOException instead.
     * Zero is allowed and yields an empty array.
     */
    private int readElementCount(InputSource inputSource) throws IOException {
        int count = readInt(inputSource);
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }
    
	/**
	 * Reads one section's layout and data in a fixed order, because every length after the bounds
	 * depends on earlier values. The order is 30 lower and 30 upper cumulative bounds, then
	 * optional most-frequent bytes, a popular flag, a short-value count, and the data block whose
	 * length is derived from the bounds. Optional modifier bytes and short values, secondary data
	 * and section 5's extra bytes follow, and everything is handed to the section's header reader.
	 * The name argument is not read here.
	 */
	public void readSection(Dictionary table, InputSource file, String name, int sectionId) throws IOException {
		int[][] bounds = new int[2][];
		int offset = 0, oldBound = 0, idx = 1;
		int[] lowerBounds, upperBounds, lowerOffsets, upperOffsets;
		int splitPoint, groupSize;
		byte[] dataBytes, data = null, mostFreqs = null;
		short[] shortValues;
		int[] bigValues;
		boolean popular;
		ModifierTable modifierTable = null;
		WordStore header;
		int mostFreqLength, shortLength, dataLength, secondaryLength;
		
		position = limit = 0;
		
		bounds[0] = readInts(30, file);
		bounds[1] = readInts(30, file);
			
		lowerBounds = bounds[idx - 1];    							// lower bounds of the array
		upperBounds = bounds[idx];     								// upper bounds of the array
		// The last lower bound is where upper indices begin, and groupSize is how many indices the
		// upper range adds. For example, lowerBounds[29]=1000 and upperBounds[29]=1600 give
		// splitPoint 1000 and groupSize 600, so each per-index byte array below holds 1600 bytes.
		splitPoint = lowerBounds[29];
		groupSize = upperBounds[29] - splitPoint;
		

		// Only section 1 of a downloaded table carries these per-index bytes, and they come before
		// the popular flag.
		if (sectionId == 1 && table.isDownloaded()) {
			mostFreqLength = splitPoint + groupSize;
			mostFreqs = readBytes(mostFreqLength, file);
		}
		
		popular = readBoolean(file);								// modifier bytes follow the data
		shortLength = readInt(file);							// length of the short data
		offset = 0;												// offset
		oldBound = 0;					
		lowerOffsets = new int[30];								// lower offsets of the array
		for (int i = 0; i < bounds[idx - 1].length; i++) {		// calculate lower offsets		
			lowerOffsets[i] = offset;
			// Bounds are cumulative, so range i holds bounds[i]-oldBound entries of i+1 bytes
			// each. With lower bounds 4 and 10, the offsets are 0 and 4, and the running total
			// reaches 4*1+6*2=16.
			offset += (bounds[idx - 1][i] - oldBound) * (i + 1);	
			oldBound = bounds[idx - 1][i];
		}
		upperOffsets = new int[30];	
		// offset and oldBound carry over from the lower loop, so upper offsets continue after the
		// lower data and the upper counts are measured from lowerBounds[29].
		for (int i = 0; i < bounds[idx].length; i++) {			// calculate upper offsets			
			upperOffsets[i] = offset;
			offset += (bounds[idx][i] - oldBound) * (i + 1);
			oldBound = bounds[idx][i];
		}
		// The final running total is the size of the data block covering both ranges.
		dataLength = offset;	
		dataBytes = readBytes(dataLength, file);				// Data

		if (popular) {
			modifierTable = new ModifierTable();
			modifierTable.setModifiers(readBytes(splitPoint + groupSize, file)); // modifier bytes
		}
		// modifiers that do not fit into a byte
		if (shortLength > 0) {
			if (modifierTable == null)   {
				modifierTable = new ModifierTable();
			}
			// Values and indices share one count and are paired by position; ModifierTable finds
			// indices by binary search, so they must be stored in ascending order.
			shortValues = new short[shortLength];
			bigValues = new int[shortLength];
			shortValues = readShorts(shortLength, file);		// Short values
			bigValues = readInts(shortLength, file);		// their indices
			modifierTable.setValues(shortValues);
			modifierTable.setIndices(bigValues);
		}
		// A length of zero or less leaves the raw data null.
		secondaryLength = readInt(file);	// length of the secondary data	
		if (secondaryLength > 0) {			
			data = readBytes(secondaryLength, file);
		}

		byte[] extraBytes = null;
		
		if (sectionId == 5) {
			extraBytes = readBytes(splitPoint + groupSize, file);
		}
		
		// The header reader receives each array by reference; hashing is skipped for tables of
		// kind 1.
		header = table.getHeaderReader(sectionId);
		header.setSplitPoint(splitPoint);
		header.setGroupSize(groupSize);
		header.setLowerBounds(lowerBounds);
		header.setLowerOffsets(lowerOffsets);
		header.setUpperBounds(upperBounds);
		header.setUpperOffsets(upperOffsets);
		header.setDataBytes(dataBytes);
		header.setTable(modifierTable);
		header.setAuxKeys(mostFreqs);
		header.setRawData(data);
		header.setAuxData(extraBytes);

		if (!table.matchesKind(1)) {
			header.computeHashes();
		}
	}
	
	/**
	 * Reads a thing section into the entry reader for sectionId and then lets that reader build
	 * its mappings. The data is counts, per-entry byte and short columns of numThings+2 elements,
	 * a code table, overflow points, extra mapping tables, and for section 1 of a revision above
	 * 3, lengths and templates. Which columns are present depends on sectionId and the release
	 * revision, so the caller must pass the section that wrote the file.
	 */
	public void readThingData(Dictionary table, InputSource file, String name, int sectionId) throws IOException {
		WordIndex thingSection = table.getEntryReader(sectionId);
		short[] thingRefs, codeTable, shorts, extraVals, wordOffsets;
		int numThings, thingsLength, numPlayableThings, numOverflows, numMappings, codeTableSize;
		int[] overflows, tableShorts;
		byte[] wordTypes, wordLengths, wordSecondary, wordAttrs;
		ThingTemplate[] clues = null;
		
		position = limit = 0;
		
		numThings = readInt(file);	// numThings
		System.out.println("Thing Data Read, Number of things: " + numThings);
		numPlayableThings = readInt(file); 	// number of playable things
		thingSection.setThingCount(numPlayableThings);
		System.out.println("Thing Data Read, Number of playable things: " + numPlayableThings);
		
		thingsLength = numThings + 2;					// 2 extra entries for look-ahead
		wordTypes = readBytes(thingsLength, file);							
		thingSection.setWordTypes(wordTypes);
		
		// Sections other than 1 store categories, short values and numMappings key tables; each
		// table must still be read so the following columns line up.
		if (sectionId != 1) {
			shorts = readShorts(thingsLength, file);													
			thingSection.setWordCategories(shorts);		
			shorts = readShorts(thingsLength, file);	
			thingSection.setShortValues(shorts);		
			numMappings = readInt(file);
			for (int m = 0; m < numMappings; m++) {
				shorts = readShorts(thingsLength, file);
				if (m == 0) {
					thingSection.setKeys(shorts);	// only the first table is kept
				}
			}
			
		} else {
			// Section 1 has a per-entry length column only when the release revision exceeds 3.
			if (table.getRelease().getRevision() > 3) {
				wordLengths = readBytes(numThings + 2, file);
				thingSection.setWordLengths(wordLengths);
			}
		}
		
		// Only section 2 adds this extra short column.
		if (sectionId == 2) {
			extraVals = readShorts(thingsLength, file); 
			thingSection.setExtraValues(extraVals);
		}
		wordSecondary = readBytes(thingsLength, file); 
		thingSection.setWordSecondary(wordSecondary);
		thingRefs = readShorts(thingsLength, file);
		thingSection.setThingRefs(thingRefs);
		wordAttrs = readBytes(thingsLength, file);
		thingSection.setWordAttributes(wordAttrs);
		// numThings + 2 is the same value as thingsLength.
		wordOffsets = readShorts(numThings + 2, file);
		thingSection.setWordOffsets(wordOffsets);
		codeTableSize = readInt(file);
		System.out.println("Thing Data Read, Size Of Thing Data: " + codeTableSize);
		codeTable = readShorts(codeTableSize, file);
		thingSection.setCodeTable(codeTable);
		numOverflows = readInt(file);
		System.out.println("Thing Data Read, Number Of Overflow Points: " + numOverflows);
		overflows = readInts(numOverflows, file);
		thingSection.setWrapPoints(overflows);
		// extra mapping tables
		numMappings = readInt(file);	
		System.out.println("Thing Data Read, Number Of Mapping Tables: " + numMappings);
		// Each mapping table has its own int length prefix and is read as unsigned shorts into int
		// values, stored by section and table position.
		for (int m = 0; m < numMappings; m++) {
			tableShorts = readUshorts(readInt(file), file);
			table.setIndexes(sectionId, m, tableShorts);
		}
		
		// Each template is a key and 8 lengths followed by 8 short arrays of those lengths;
		// lengths {2, 0, ...} read 2 shorts and then an empty array.
		if (sectionId == 1 && table.getRelease().getRevision() > 3) {
			int count = readElementCount(file);
			clues = new ThingTemplate[count];
			for (int cnt = 0; cnt < count; ++cnt) {
				int srcKey = readInt(file);
				int[] lengths = readInts(8, file); // 8 item lengths
				ArrayList<short[]> items = new ArrayList<short[]>();
				for (int i = 0; i < lengths.length; ++i) {
					items.add(readShorts(lengths[i], file));
				}
				clues[cnt] = new ThingTemplate(srcKey, items);
			}
			thingSection.setClues(clues);
		}

		// Runs last, after every column has been set on thingSection.
		thingSection.buildMappings(table, table.matchesKind(1));
	}

	/**
	 * Fills a TextTable from a multi-word file: 30 boundaries, numWords+2 entry starts, the
	 * count-prefixed reference shorts that entries point into, and the count-prefixed overflow
	 * points. Hashes are computed unless the dictionary matches kind 1 or 5. computeHashes reads
	 * the owning WordStore's split point, bounds, offsets and data bytes, so those must already be
	 * set.
	 */
	public void readMultiWordData(TextTable multiWord, InputSource file, String name, Dictionary dictionary) throws IOException {
		short[] shorts, extra;
		int numWords, numWordsLength, numOverflows;
		int[] overflows;
		
		position = limit = 0;

		numWords = readInt(file);
		System.out.println("MultiWord Data Read, Number of multiWords: " + numWords);
		multiWord.setBoundaries(readInts(30, file));
		
		numWordsLength = numWords + 2;
		shorts = readShorts(numWordsLength, file); // 2 extra entries for look-ahead
		multiWord.setData(shorts);
		
		// This first count is the length of the reference array; the variable is reused for the
		// overflow count next.
		numOverflows = readInt(file);	
		System.out.println("MultiWord Data Read, Size Of MultiWord Data: " + numOverflows);
		extra = readShorts(numOverflows, file);
		multiWord.setRefs(extra);
		numOverflows = readInt(file);	
		System.out.println("MultiWord Data Read, Number Of Overflow Points: " + numOverflows);
		overflows = readInts(numOverflows, file);
		multiWord.setOverflows(overflows); 
		
		if (!dictionary.matchesKind(1) && !dictionary.matchesKind(5)) {
			multiWord.computeHashes();
		}
	}
	
	/**
	 * Reads an unsigned-short count of length-prefixed byte entries, then an unsigned-short count
	 * of alias strings, then an int count of template strings that are registered with Describer
	 * when positive. The byte entries are copied straight out of the inherited buffer, so this
	 * loop keeps position and limit in step itself.
	 */
	public void readPostfixData(Dictionary table, InputSource file, String name) throws IOException {
		int numRefs, numWikis, numHeads;
		DataHolder[] wikiTables;
		
		position = limit = 0;
		
		numRefs = readUShort(file);
		wikiTables = new DataHolder[numRefs];
		for (int i = 0; i < numRefs; i++) {				// length-prefixed byte entries
            // Each entry starts with one length byte; the buffer is refilled when it is empty.
            if (limit < 1) {
                fill(file);
            }
            int length = buffer[position];
            ++position;
            --limit;
            byte[] buf = new byte[length];
            
            // Refill when fewer than length bytes remain; the copy below reads length bytes from
            // position and relies on fill to make them available.
            if (limit < length) {
                fill(file);
            }
            
            for (int j = 0; j < length; j ++) {
                buf[j] = buffer[position + j];
            }
            
            // Advance past the copied bytes so the following reads continue after this entry.
            position += length;
            limit -= length;
            wikiTables[i] = new DataHolder();
            wikiTables[i].bytes = buf;
        }
		table.setTables(wikiTables);
		
		// Wikis
		numWikis = readUShort(file);
		System.out.println("Number Of WikiPostfixes: " + numWikis);
		table.setAliases(readStrings(numWikis, file));		
		numHeads = readInt(file);
		System.out.println("Number Of Templates: " + numHeads);
		if (numHeads > 0) {
			Describer.register(table, readStrings(numHeads, file));
		}
	}

}
