package com.weltevia.dictionary;

/**
 * Keeps releases that list the given section type, or that list no types at all.
 */
public class SourceFilter implements DictionaryFilter {

	private SectionType source;

	/**
	 * Creates a filter by source of the dictionary file
	 * 
	 * @param source
	 *            The file type to filter for
	 */
	public SourceFilter(SectionType source) {
		this.source = source;
	}


	@Override
	public boolean accepts(String fileName, SectionType type, int size) {
		// Every file passes; only whole releases are filtered by source.
		return true;
	}


	@Override
	public boolean accepts(Release release) {
		boolean result = false;
		SectionType[] types = release.getFileTypes();
		// A release with a null or empty type list is always accepted.
		if (types != null && types.length != 0) {
			for (int i = 0; i < types.length; i++) {
				if (types[i] == source) {
					result = true;
					break;
				}
			}
		}
		else {
			result = true;
		}
		return result;
	}
}
