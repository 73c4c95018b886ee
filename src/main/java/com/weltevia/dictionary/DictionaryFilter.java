/*
 * Predicate consulted during reads: one form per pack section, one per release.
 */
package com.weltevia.dictionary;

public interface DictionaryFilter {
	boolean accepts(String name, SectionType type, int alphaId);
	boolean accepts(Release version);
}
