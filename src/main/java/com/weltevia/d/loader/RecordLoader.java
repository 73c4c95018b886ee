/*
 * Answers table, page and record requests against a dictionary's word index, either returning the
 * result objects or passing them to a ResultListener. A request with a column, row or key gets a
 * per-entry byte mask from buildMask, and fillRecords walks the index in entry order to collect
 * one page of formatted IndexEntry records. Category tallies start as WordEntry lists from
 * makeGrouped (packed major/minor ids) and makeItems (1-based ids). markMapped and markSimple then
 * count into them, and compact trims them. Counting must come before compact, because the marking
 * methods address list positions that compact removes and reorders.
 */
package com.weltevia.d.loader;

import com.weltevia.d.model.LoadRequest;
import com.weltevia.d.model.LoadResult;
import com.weltevia.d.model.PageResult;
import com.weltevia.d.model.TableResult;
import com.weltevia.d.settings.ResultListener;
import com.weltevia.d.settings.SettingsView;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.dictionary.WordIndex;
import com.weltevia.f.a.view.Describer;
import com.weltevia.f.a.view.NamedThing;
import com.weltevia.dictionary.client.DictionaryLookup;
import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.WordEntry;

import java.util.ArrayList;
import java.util.Collections;

public class RecordLoader extends DictionaryLookup implements SettingsView {

    /**
     * Receives the display* results. It is null until setListener is called, so setListener must
     * come before any display method.
     */
    private ResultListener listener;

    public RecordLoader() {
    }

    @Override
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the entry at the 1-based offset and builds an IndexEntry from its index and name. The
     * entry's describer-formatted text becomes the heading before the entry is appended.
     */
    private void addRecord(WordIndex wordIndexReader, Dictionary dictionary, ArrayList<IndexEntry> recordList,
            int offset, Describer describer) {
        NamedThing word = (NamedThing)wordIndexReader.createEntry(dictionary, offset);
        IndexEntry level2Index = new IndexEntry(word.getIndex(), 2, word.getName(), true);
        word.applyFormat(dictionary, describer);
        level2Index.setHeading(word.getFormatted());
        recordList.add(level2Index);
    }

	private ArrayList<WordEntry> makeItems(String[] items, Dictionary dictionary) {
		ArrayList<WordEntry> output = new ArrayList<WordEntry>(items.length);

		for (int i = 0; i < items.length; i++) {
	        // Ids are 1-based positions, which markSimple relies on when it maps category c to
	        // list index c - 1.
	        output.add(new WordEntry(items[i], i + 1, dictionary.getCharsetDecoder()));
		}
		return output;
	}

	private ArrayList<WordEntry> makeGrouped(Dictionary dictionary) {
		int[] offsets = dictionary.computeOffsets();
		String[] items = dictionary.getAllNames();
		ArrayList<WordEntry> output = new ArrayList<WordEntry>(items.length);

		int major = 1;
		int minor = 1;

		for (int i = 0; i < items.length; i++) {
			// The group number sits above the low 8 bits and the position within the group sits
			// below them, the same split buildMask undoes for a column. The low byte stays
			// separate only while a group holds at most 255 items.
			int id = major << 8;
			id |= minor++;

			// skip appropriate numbers of offsets
			while (major < offsets.length && i >= (offsets[major] - 1)) {
				major++;
				minor = 1;
			}

			// The group check runs after the id is taken, so index offsets[major] - 1 is the last
			// item of group major. With offsets[1] = 3 and offsets[2] = 5, items 0-2 get 257, 258,
			// 259, items 3-4 get 513, 514 and item 5 gets 769. Equal offsets are stepped over
			// together by the while.
			output.add(new WordEntry(items[i], id, dictionary.getCharsetDecoder()));
		}
		return output;
	}

    /**
     * Keeps only entries with hits, sorts them by WordEntry's natural order and numbers them by
     * sorted position.
     */
    private void compact(ArrayList<WordEntry> wordList) {
        for (int k = 0; k < wordList.size(); ) {
        	WordEntry counter = wordList.get(k);

        	if (counter.getHits() > 0) {
        		k++;
        	} else {
        		// k is not advanced after a removal, because the next entry shifts down into slot
        		// k.
        		wordList.remove(k);
        	}
        }

        Collections.sort(wordList);

	    // adjust the counters to be relative to the current filtered set
        for (int k = 0; k < wordList.size(); k++) {
        	wordList.get(k).setCount(k);
        }
    }

	/**
	 * Tallies each 1-based entry k whose mask byte is non-zero, or every entry when mask is null,
	 * under its category. The category is a 1-based position in a makeItems list.
	 */
	private void markSimple(WordIndex wordIndexReader, ArrayList<WordEntry> wordList, byte[] mask) {
    	int entriesInDictionary = wordIndexReader.getWordCount();
        short[] categoryList = wordIndexReader.getWordCategories();
    
	    int k = 1;
	    while (k <= entriesInDictionary) {
	        if ((mask == null) || (mask[k] != 0)) {
	            int category = categoryList[k];
	            wordList.get(category - 1).increment();
	        }
	        k++;
	    }
    }

	/**
	 * Tallies into the uncompacted makeGrouped list, where offsets[t - 1] is the start of group t
	 * and the secondary value is a 1-based position inside it. For type 2 and secondary 2 with
	 * offsets[1] = 3, the tally goes to index 4, the item with id 514.
	 */
	private void markMapped(WordIndex wordIndexReader, ArrayList<WordEntry> columns,
	        int[] offsets, byte[] mask) {

    	int entriesInDictionary = wordIndexReader.getWordCount();
	    byte[] categories = wordIndexReader.getWordTypes();
	    byte[] minorCategories = wordIndexReader.getWordSecondary();

	    int k = 1;
	    while (k <= entriesInDictionary) {
	        if ((mask == null) || (mask[k] != 0)) {
	        	int category = categories[k] - 1;
	            int subcategory = minorCategories[k] - 1;
	            int tally = offsets[category] + subcategory;
	            columns.get(tally).increment();
	        }
	        k++;
	    }
    }

	/**
	 * Returns null when the request has no column, row or key, and callers treat null as every
	 * entry. Otherwise the mask has one byte per 1-based entry, and the loops here start at index
	 * 1. markMatches fills it from the row, the column split back into major and minor bytes, and
	 * the key encoded with the dictionary's decoder.
	 */
	private byte[] buildMask(LoadRequest record, Dictionary dictionary, WordIndex wordIndexReader) {
        byte majorIndex = (byte)0xFF;
        byte minorIndex = (byte)0xFF;
        byte[] mask = null;

        if (record.hasFilter()) {
	        // A column of -1 leaves both bytes at 0xFF.
	        if (record.column != -1) {
	            majorIndex = (byte)(record.column >> 8);
	            minorIndex = (byte)(record.column & 0xFF);
	        }

	        mask = new byte[wordIndexReader.getWordCount() + 1];

			byte[] utf8Bytes = null;
			
	        if (record.key != null) {
			    utf8Bytes = dictionary.getCharsetDecoder().encode(record.key);
	        }

	        wordIndexReader.markMatches(dictionary.getCharsetDecoder(), record.row, majorIndex, minorIndex, utf8Bytes, mask);
        }
        
	    return mask;
	}

	// get some records back
    private boolean fillRecords(LoadRequest pageRequest, ArrayList<IndexEntry> recordList,
            byte[] mask, Dictionary dictionary, WordIndex wordIndexReader) {

        // Stays true when the scan runs out before offset + count matches are collected.
        boolean reachedEnd = true;
        Describer describer = new Describer(dictionary);
        // Without a mask, the scan starts at offset and counts the skipped entries as already
        // matched. With a mask, every entry from the start is tested, and records are added only
        // once offset matches have passed.
        int matches = mask == null ? pageRequest.offset : 0;

        int entriesInDictionary = wordIndexReader.getWordCount();
        for (int k = mask == null ? pageRequest.offset : 0; k < entriesInDictionary; k += 1) {
            int dictionaryOffset = k + 1;
            if ((mask == null) || (mask[dictionaryOffset] > 0)) {
                if (matches >= pageRequest.offset) {
                    addRecord(wordIndexReader, dictionary, recordList, dictionaryOffset, describer);
                }
                matches++;
            }

            // Once the page fills, k moves past the current entry and, with a mask, past any
            // following non-matching entries, so reachedEnd is true only when nothing further
            // matches. Unmasked, offset 10 and count 5 over 15 entries add offsets 11 to 15 and
            // end with k = 15, so reachedEnd is true; over 20 entries it is false.
            if (matches == pageRequest.offset + pageRequest.count) {
                k++;

                // check if we reached the last record
                if (mask != null) {
                    while (k < entriesInDictionary && mask[k + 1] == 0) {
                        k++;
                    }
                }
            reachedEnd = k == entriesInDictionary;
                break;
            }
        }

    	return reachedEnd;
	}

    // commands from the client

    public TableResult loadTable(String bundleName, int numberOfFieldOptions) {
    	// Uses currentDictionary when it is set, otherwise the entry stored under the bundle name
    	// with "-FP" appended; loadPage and loadRecords do the same with the request name.
    	Dictionary dictionary = currentDictionary != null ? currentDictionary : dictionaries.get(bundleName + "-FP");
    	WordIndex wordIndexReader = dictionary.getEntryReader(2);

		ArrayList<WordEntry> columns = makeGrouped(dictionary);
		ArrayList<WordEntry> rows = makeItems(dictionary.getWords(), dictionary);

		// Null masks count every entry, and both lists are tallied before compact changes the
		// positions the marking uses.
		markMapped(wordIndexReader, columns, dictionary.computeOffsets(), null);
		markSimple(wordIndexReader, rows, null);

		compact(columns);
		compact(rows);

        ArrayList<IndexEntry> level2Indices = new ArrayList<IndexEntry>();
        Describer describer = new Describer(dictionary);
        // Unfiltered: the first numberOfFieldOptions entries, at offsets 1 and up, or all of them
        // when there are fewer.
        for (int i = 1; i <= numberOfFieldOptions && i <= wordIndexReader.getWordCount(); i += 1) {
            addRecord(wordIndexReader, dictionary, level2Indices, i, describer);
        }

		return new TableResult(columns, rows, level2Indices);
    }

    @Override
    public void displayTable(String bundleName, int numberOfFieldOptions) {
        TableResult result = loadTable(bundleName, numberOfFieldOptions);
        listener.onEvent(result);
    }

    public PageResult loadPage(LoadRequest pageRequest) {
    	Dictionary dictionary = currentDictionary != null ? currentDictionary : dictionaries.get(pageRequest.name + "-FP");
    	WordIndex wordIndexReader = dictionary.getEntryReader(2);

		byte[] mask = buildMask(pageRequest, dictionary, wordIndexReader);
        ArrayList<IndexEntry> recordList = new ArrayList<IndexEntry>();

        boolean reachedEnd = fillRecords(pageRequest, recordList, mask, dictionary, wordIndexReader);

		// A tally list comes back null when the request already fixes it (column or row not -1).
		// Otherwise it is counted under the same mask, so it describes only the filtered entries.
		ArrayList<WordEntry> majorGroups = pageRequest.column != -1 ? null : makeGrouped(dictionary);
		ArrayList<WordEntry> itemGroups = pageRequest.row == -1 ? makeItems(dictionary.getWords(), dictionary) : null;

        // regenerate counters, if needed
        if (pageRequest.column == -1) {
		    markMapped(wordIndexReader, majorGroups, dictionary.computeOffsets(), mask);
		    compact(majorGroups);
        }

        // regenerate simple counters, if needed
        if (pageRequest.row == -1) {
    		markSimple(wordIndexReader, itemGroups, mask);
    		compact(itemGroups);
        }

        return new PageResult(majorGroups, itemGroups, recordList, reachedEnd);
    }

    @Override
    public void displayPage(LoadRequest pageRequest) {
        PageResult result = loadPage(pageRequest);
        listener.deliverPage(result);
    }

    public LoadResult loadRecords(LoadRequest loadRequest) {
    	Dictionary dictionary = currentDictionary != null ? currentDictionary : dictionaries.get(loadRequest.name + "-FP");
    	WordIndex wordIndexReader = dictionary.getEntryReader(2);

		byte[] mask = buildMask(loadRequest, dictionary, wordIndexReader);
        ArrayList<IndexEntry> recordList = new ArrayList<IndexEntry>();

        boolean reachedEnd = fillRecords(loadRequest, recordList, mask, dictionary, wordIndexReader);

        // The second flag is true when the request had no filter, and the third when the scan
        // reached the last matching entry.
        return new LoadResult(recordList, mask == null, reachedEnd);
    }

    @Override
    public void displayRecords(LoadRequest loadRequest) {
    	LoadResult result = loadRecords(loadRequest);
        listener.deliverRecords(result);
    }
}
