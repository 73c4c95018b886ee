/*
 * Holds one named section of a dictionary file (name, position, SectionType and offset);
 * Dictionary.findSection matches sections by this name.
 */
package com.weltevia.dictionary;

public class DictionarySection {
	private String name;
	private int index;
	private SectionType type;
	private int offset;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final SectionType getType() {
		return type;
	}

	public final void setType(SectionType type) {
		this.type = type;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}
}
