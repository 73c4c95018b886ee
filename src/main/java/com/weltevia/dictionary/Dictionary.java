/*
 * Holds one dictionary's metadata (release, storage place, version numbers, rank and name)
 * together with the index arrays that map entry numbers to text, and turns those numbers into
 * strings. Sections 1 to 5 each get a WordStore, TextTable and WordIndex in the constructor.
 * setRelease must run before any text is read, since it sets the converter that decodeBytes uses.
 * setTables and setIndexes must also run first. readLocalized is the common path: the WordIndex
 * entry decides between TextTable rendering and a raw WordStore read. Name, word and offset lists
 * are built lazily under the object's lock and then kept. Dictionaries sort by rank, then by name.
 */
package com.weltevia.dictionary;

import com.weltevia.config.AppProfile;
import com.weltevia.f.a.dictionary.DataHolder;
import com.weltevia.f.a.dictionary.ModifierTable;
import com.weltevia.f.a.dictionary.TextTable;
import com.weltevia.f.a.dictionary.WordIndex;
import com.weltevia.f.a.dictionary.WordStore;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;

import java.io.File;
import java.util.ArrayList;

public class Dictionary implements Comparable {
	/**
	 * Modifier byte tables, looked up as tables[id - 1] by decodeBytes; null until setTables is
	 * called.
	 */
	private DataHolder[] tables = null;

	/**
	 * Running name totals per type, built once by computeOffsets.
	 */
	private int[] offsetTable;
	/**
	 * Built on the first getAllNames or getWords call and returned as is afterwards; setIndexes
	 * and reset do not rebuild them.
	 */
	private String[] namesCache;
	private String[] wordsCache;

	@Override
	public int compareTo(Object another) {
		// The raw Comparable cast throws ClassCastException if another is not a Dictionary.
		Dictionary otherDictionary = (Dictionary) another;
		return compareRank(otherDictionary);
	}

	private Release release;
	private DictionarySection[] sections;

	private StorageLocation location;
	private File file;
	private String path;
	private boolean downloaded;
	private int size;

	private String title;
	private String subtitle;

	private int majorVersion;
	private int minorVersion;
	private int buildNumber;
	private int revision;
	private int subRevision;
	private String language;

	private int rank;
	/**
	 * Set only by setRelease, from the language registered under the release name.
	 */
	private LanguageConverter charsetDecoder;
	private String[] aliases;

	public final void setRelease(Release release) {
		this.release = release;
		charsetDecoder = LanguageManager.getInstance().getLanguage(
				release.getName());
	}

	public final Release getRelease() {
		return release;
	}

	public final String[] getAliases() {
		return aliases;
	}

	public final void setAliases(String[] aliases) {
		this.aliases = aliases;
	}

	/**
	 * These arrays, down to headwordIndexes, are filled by setIndexes and hold entry offsets
	 * passed to readLocalized, for section 1 except headwordIndexes, which uses section 3; loops
	 * over them start at position 1.
	 */
	private int[] wordIndexes;

	private int[] definitionIndexes;

	private int[] glossIndexes;

	private int[] exampleOffsets;

	private int[] tagIndexes;

	private int[] posIndexes;

	private int[] lemmaIndexes;

	private int[] domainIndexes;

	private int[] synonymIndexes;

	private int[] hypernymIndexes;

	private int[] relatedIndexes;

	private int[] posNameIndexes;

	private int[] exampleIndexes;

	private int[] nameIndexes;

	private int[] headwordIndexes;

	/**
	 * Name offset arrays keyed by type number; types 3 and 9 have none, which is why
	 * computeOffsets copies the previous total for them.
	 */
	private int[] offsets1, offsets2, offsets4, offsets5, offsets6, offsets7,
			offsets8, offsets10, offsets11, offsets12;

	public final void setSections(DictionarySection[] sections) {
		this.sections = sections;
	}

	/**
	 * Returns the first section whose name equals name, or null if none does; setSections must
	 * have run, or this throws NullPointerException.
	 */
	public DictionarySection findSection(String name) {
		DictionarySection section = null;
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].getName().equals(name)) {
				section = sections[i];
				break;
			}
		}

		return section;
	}

	public StorageLocation getLocation() {
		return location;
	}

	public void setLocation(StorageLocation location) {
		this.location = location;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getTitle() {
		return language;
	}

	public void setTitle(String title) {
		this.language = title;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getSubRevision() {
		return subRevision;
	}

	public void setSubRevision(int subRevision) {
		this.subRevision = subRevision;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Per-section readers, sized 6 so sections 1 to 5 can be indexed directly; slot 0 stays null.
	 */
	private WordStore[] wordStores;
	private TextTable[] textTables;
	private WordIndex[] wordIndexers;

	/**
	 * For each section, the TextTable and WordIndex are built on that section's own WordStore, so
	 * all three readers of a section share one store.
	 */
	public Dictionary(AppProfile profile) {
		source = profile;
		wordStores = new WordStore[6];
		textTables = new TextTable[6];
		wordIndexers = new WordIndex[6];

		for (int i = 1; i <= 5; i++) {
			wordStores[i] = new WordStore(i);
			textTables[i] = new TextTable(wordStores[i], i);
			wordIndexers[i] = new WordIndex(i, wordStores[i], textTables[i]);
		}
	}

	/**
	 * Profile whose profileId matchesKind compares against.
	 */
	private AppProfile source;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getName() {
		return title;
	}

	/**
	 * Upper-cases only the first character, through the converter passed in rather than the
	 * charsetDecoder field, e.g. "noun" becomes "Noun"; an empty title throws
	 * StringIndexOutOfBoundsException.
	 */
	public void setName(String title, LanguageConverter charsetDecoder) {
		if (Character.isLowerCase(title.charAt(0))) {
			this.title = charsetDecoder.toUpperChar(title.charAt(0))
					+ title.substring(1);
		} else {
			this.title = title;
		}
	}

	/**
	 * Pads categoryIndex to three digits for values 0 to 99, e.g. base "words", shortCode "en",
	 * index 7 gives "words_en_007.zip" and index 12 gives "words_en_012.zip".
	 */
	public static String buildZipName(AppProfile profile, String baseName) {
		if (profile.categoryIndex < 10)
			return baseName + "_" + profile.shortCode + "_00"
					+ profile.categoryIndex + ".zip";
		else
			return baseName + "_" + profile.shortCode + "_0"
					+ profile.categoryIndex + ".zip";
	}

	/**
	 * Same padding without an extension, e.g. shortCode "en", index 7 gives
	 * "dictionary_list_en_007".
	 */
	public static String buildListName(AppProfile profile) {
		if (profile.categoryIndex < 10)
			return "dictionary_list_" + profile.shortCode + "_00"
					+ profile.categoryIndex;
		else
			return "dictionary_list_" + profile.shortCode + "_0"
					+ profile.categoryIndex;
	}

	public boolean matchesKind(int kind) {
		return (source.profileId == kind);
	}

	/**
	 * Releases the arrays of the readers for sections 1 to 5; the index arrays and cached lists in
	 * this object are left as they are.
	 */
	public void reset() {
		for (int i = 1; i <= 5; i++) {
			wordStores[i].releaseArrays();
			textTables[i].clear();
			wordIndexers[i].releaseArrays();
		}
	}

	/**
	 * Lower rank sorts first, e.g. rank 1 against rank 2 gives -1; equal ranks fall back to
	 * comparing names, which throws if this name is null.
	 */
	public int compareRank(Dictionary other) {
		if (rank < other.rank) {
			return -1;
		} else if (rank > other.rank) {
			return 1;
		}

		return title.compareTo(other.title);
	}

	/**
	 * False when no dictionary is active; otherwise compares release names, so a different object
	 * with the same release name counts as current.
	 */
	public boolean isCurrent() {
		if (DictionaryManager.getInstance().getActiveDictionary() == null)
			return false;

		return getRelease()
				.getName()
				.equals(DictionaryManager.getInstance().getActiveDictionary()
						.getRelease().getName());
	}

	/**
	 * True when the release revision differs from serverId.
	 */
	public boolean isOtherKind(int serverId) {
		return getRelease().getRevision() != serverId;
	}

	public WordStore getHeaderReader(int index) {
		return wordStores[index];
	}

	public TextTable getTextReader(int index) {
		return textTables[index];
	}

	public WordIndex getEntryReader(int index) {
		return wordIndexers[index];
	}

	public LanguageConverter getCharsetDecoder() {
		return charsetDecoder;
	}

	public void setTables(DataHolder[] tables) {
		this.tables = tables;
	}

	/**
	 * Reads the entry's attribute byte and reference at offset in the section's WordIndex.
	 * Attribute bit 0x2 sends the low 16 bits of the reference to TextTable.render with this
	 * dictionary and version. Without that bit the entry is read from the WordStore, e.g.
	 * reference 0x12345 becomes entry 0x2345.
	 */
	public String readLocalized(int index, int offset, int version,
			boolean isHeadword) {
		WordIndex er = getEntryReader(index);
		boolean isComplexEntry = (er.getWordAttributes()[offset] & 0x2) != 0;

		int entryOffset = er.getThingRefs()[offset] & 0xFFFF;

		if (isComplexEntry) {
			return getTextReader(index).render(this, entryOffset, version,
					isHeadword);
		}

		return readEntry(index, entryOffset, isHeadword);
	}

	/**
	 * Finds which WordStore block holds entryOffset, reads the entry bytes from that block and
	 * hands them to decodeBytes for this section.
	 */
	public String readEntry(int sectionIndex, int entryOffset,
			boolean isHeadword) {
		int blockIndex = wordStores[sectionIndex].findBlock(entryOffset);

		return decodeBytes(wordStores[sectionIndex].readEntry(blockIndex,
				entryOffset), 0, blockIndex, entryOffset, sectionIndex,
				isHeadword);
	}

	/**
	 * A nonzero modifier id for blockId in the section's ModifierTable selects tables[id - 1] as
	 * modifier bytes for decoding, e.g. id 3 uses tables[2]. A missing table or id 0 falls back to
	 * plain decoding.
	 */
	public String decodeBytes(byte[] rawBuffer, int offset, int length,
			int blockId, int sectionIndex, boolean isHeadword) {
		int tableId;
		ModifierTable table = wordStores[sectionIndex].getTable();

		if (table != null && (tableId = table.modifierAt(blockId)) != 0) {
			byte[] mods = tables[(tableId - 1)].bytes;

			return charsetDecoder.decodeWithModifiers(rawBuffer, offset,
					length, mods, isHeadword);
		}

		return charsetDecoder.decode(rawBuffer, offset, length);
	}

	/**
	 * Returns null until section 3 headword indexes are loaded.
	 */
	public String getHeadword(int index) {
		return headwordIndexes == null ? null : readLocalized(3,
				headwordIndexes[index], -1, true);
	}

	/**
	 * Position 0 of nameIndexes, or any 0 entry, yields null.
	 */
	public String getWordAt(int index) {
		String result = null;
		if (nameIndexes != null && nameIndexes[index] != 0)
			result = readLocalized(1, nameIndexes[index], -1, true);
		return result;
	}

	/**
	 * Word j is stored at wordsCache[j - 1], so the array has nameIndexes.length - 1 entries;
	 * nameIndexes must be loaded or this throws NullPointerException.
	 */
	public String[] getWords() {
		synchronized (this) {
			if (wordsCache == null) {
				wordsCache = new String[nameIndexes.length - 1];
				for (int j = 1; j < nameIndexes.length; j++) {
					wordsCache[j - 1] = getWordAt(j);
				}
			}
			return wordsCache;
		}
	}

	/**
	 * Maps a name type to its offsets array; types 3, 9 and unlisted ones give -1, which is passed
	 * on to readLocalized as the offset.
	 */
	public String getNameAt(int type, int index) {
		int value;

		switch (type) {
		case 10:
			value = offsets10[index];
			break;
		case 6:
			value = offsets6[index];
			break;
		case 8:
			value = offsets8[index];
			break;
		case 1:
			value = offsets1[index];
			break;
		case 5:
			value = offsets5[index];
			break;
		case 7:
			value = offsets7[index];
			break;
		case 2:
			value = offsets2[index];
			break;
		case 4:
			value = offsets4[index];
			break;
		case 11:
			value = offsets11[index];
			break;
		case 12:
			value = offsets12[index];
			break;
		default:
			value = -1;
			break;
		}
		return readLocalized(1, value, -1, true);
	}

	/**
	 * Concatenates names type by type in the order 1, 2, 4, 5, 6, 7, 8, 10, 11, 12, skipping
	 * position 0 of each array; computeOffsets uses the same order.
	 */
	public String[] getAllNames() {
		synchronized (this) {
			if (namesCache == null) {
				ArrayList<String> result = new ArrayList<String>();
				appendNames(result, offsets1, 1);
				appendNames(result, offsets2, 2);
				appendNames(result, offsets4, 4);
				appendNames(result, offsets5, 5);
				appendNames(result, offsets6, 6);
				appendNames(result, offsets7, 7);
				appendNames(result, offsets8, 8);
				appendNames(result, offsets10, 10);
				appendNames(result, offsets11, 11);
				appendNames(result, offsets12, 12);
				namesCache = result.toArray(new String[0]);
			}
			return namesCache;
		}
	}

	/**
	 * offsetTable[t] counts the names of all types up to t, so type t's names start in getAllNames
	 * at offsetTable[t - 1]. E.g. offsets1 of length 4 and offsets2 of length 3 give [1]=3, [2]=5,
	 * [3]=5, so type 2 names sit at positions 3 and 4. Only offsets1 is checked, so the other
	 * arrays must be loaded with it; null is returned until offsets1 is set.
	 */
	public int[] computeOffsets() {
		synchronized (this) {
			if (offsetTable == null && offsets1 != null) {
				offsetTable = new int[12];
				offsetTable[1] = offsets1.length - 1;
				offsetTable[2] = offsetTable[1] + offsets2.length - 1;
				offsetTable[3] = offsetTable[2];
				offsetTable[4] = offsetTable[3] + offsets4.length - 1;
				offsetTable[5] = offsetTable[4] + offsets5.length - 1;
				offsetTable[6] = offsetTable[5] + offsets6.length - 1;
				offsetTable[7] = offsetTable[6] + offsets7.length - 1;
				offsetTable[8] = offsetTable[7] + offsets8.length - 1;
				offsetTable[9] = offsetTable[8];
				offsetTable[10] = offsetTable[9] + offsets10.length - 1;
				offsetTable[11] = offsetTable[10] + offsets11.length - 1;
			}
			return offsetTable;
		}
	}

	/**
	 * Starts at 1 because position 0 of each offsets array holds no name.
	 */
	private void appendNames(ArrayList<String> result, int[] offsets, int type) {
		for (int i = 1; i < offsets.length; i++) {
			result.add(getNameAt(type, i));
		}
	}

	/**
	 * serverId 1 stores indexes in the field chosen by dataOffset 0 to 23; serverId 3 always sets
	 * headwordIndexes. labelGroup and labelField record the getLabel arguments that read the same
	 * array, e.g. dataOffset 5 stores glossIndexes and matches getLabel(4, 1, i); they are used
	 * only by the dump below. An unlisted dataOffset stores nothing.
	 */
	public void setIndexes(int serverId, int dataOffset, int[] indexes) {
		int labelGroup = 0;
		int labelField = 0;

		if (serverId == 1) {
			switch (dataOffset) {
			case 0:
				this.wordIndexes = indexes;
				labelGroup = 1;
				break;
			case 1:
				this.posIndexes = indexes;
				labelGroup = 4;
				labelField = 4;
				break;
			case 2:
				this.lemmaIndexes = indexes;
				labelGroup = 4;
				labelField = 7;
				break;
			case 3:
				this.domainIndexes = indexes;
				labelGroup = 4;
				labelField = 9;
				break;
			case 4:
				this.synonymIndexes = indexes;
				labelGroup = 4;
				labelField = 8;
				break;
			case 5:
				this.glossIndexes = indexes;
				labelGroup = 4;
				labelField = 1;
				break;
			case 6:
				this.definitionIndexes = indexes;
				labelGroup = 4;
				labelField = 10;
				break;
			case 7:
				this.exampleOffsets = indexes;
				labelGroup = 4;
				labelField = 2;
				break;
			case 8:
				this.tagIndexes = indexes;
				labelGroup = 4;
				labelField = 3;
				break;
			case 9:
				this.hypernymIndexes = indexes;
				break;
			case 10:
				this.relatedIndexes = indexes;
				break;
			case 11:
				this.posNameIndexes = indexes;
				break;
			case 12:
				this.exampleIndexes = indexes;
				break;
			case 13:
				this.nameIndexes = indexes;
				break;
			case 14:
				this.offsets1 = indexes;
				break;
			case 15:
				this.offsets2 = indexes;
				break;
			case 16:
				this.offsets4 = indexes;
				break;
			case 17:
				this.offsets5 = indexes;
				break;
			case 18:
				this.offsets6 = indexes;
				break;
			case 19:
				this.offsets7 = indexes;
				break;
			case 20:
				this.offsets8 = indexes;
				break;
			case 21:
				this.offsets10 = indexes;
				break;
			case 22:
				this.offsets11 = indexes;
				break;
			case 23:
				this.offsets12 = indexes;
				break;
			}
		} else if (serverId == 3) {
			headwordIndexes = indexes;
		}

		// Debug dump of the labels, only for table ids above 99
		if (dataOffset > 99) {
			for (int i = 1; i < indexes.length; i++) {
				System.out.println(i + ": "
						+ getLabel(labelGroup, labelField, i));
			}
		}
	}

	/**
	 * Falls back to "Word" when part-of-speech names are not loaded or index is past the end.
	 */
	public String getPosName(int index) {
		return (posNameIndexes != null && (posNameIndexes.length > index)) ? readLocalized(
				1, posNameIndexes[index], -1, true) : "Word";
	}

	/**
	 * offsetIndex 2 reads wordIndexes, 4 relatedIndexes and 3 hypernymIndexes; "Unknown" is
	 * returned when wordIndexes holds only position 0, and any other offsetIndex gives null.
	 */
	public String getRelation(int offsetIndex, int entryIndex) {
		int index = -1;
		String result = null;
		if (offsetIndex == 2) {
			if (wordIndexes.length > 1) {
				index = wordIndexes[entryIndex];
			} else {
				result = "Unknown";
			}
		} else if (offsetIndex == 4) {
			index = relatedIndexes[entryIndex];
		} else if (offsetIndex == 3) {
			index = hypernymIndexes[entryIndex];
		}
		if (index != -1) {
			result = readLocalized(1, index, -1, true);
		}
		return result;
	}

	/**
	 * Returns null for index 0 or when wordIndexes is not loaded. serverId 4 picks an array by
	 * dataOffset, with 5, 6 and 7 sharing lemmaIndexes, and serverId 1 reads wordIndexes. Any
	 * other serverId or dataOffset keeps localIndex at -1 and returns null.
	 */
	public String getLabel(int serverId, int dataOffset, int index) {
		int localIndex = -1;
		String result = null;

		if (index != 0 && wordIndexes != null) {
			if (serverId == 4) {
				switch (dataOffset) {
				case 1:
					localIndex = glossIndexes[index];
					break;
				case 2:
					localIndex = exampleOffsets[index];
					break;
				case 3:
					localIndex = tagIndexes[index];
					break;
				case 4:
					localIndex = posIndexes[index];
					break;
				case 5:
				case 6:
				case 7:
					localIndex = lemmaIndexes[index];
					break;
				case 8:
					localIndex = synonymIndexes[index];
					break;
				case 9:
					localIndex = domainIndexes[index];
					break;
				case 10:
					localIndex = definitionIndexes[index];
					break;
				default:
					break;
				}
			} else if (serverId == 1) {
				localIndex = wordIndexes[index];
			}

			if (localIndex != -1) {
				result = readLocalized(1, localIndex, -1, true);
			}
		}

		return result;
	}
}
