/*
 * Kinds of section a dictionary file can contain; SourceFilter matches releases against one.
 */
package com.weltevia.dictionary;

public enum SectionType {
	Unknown, ModifierData, WordFile, MultipleWordData, Details, RankingList
}
