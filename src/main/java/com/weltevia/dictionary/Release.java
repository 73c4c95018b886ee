/*
 * Describes one dictionary release: name, file name, URL, label, size, sequence, revision, read
 * state of its parts, date and the section types of its files. Dictionary uses the name to pick
 * its language converter and to tell whether it is the active dictionary, and compares the
 * revision in isOtherKind.
 */
package com.weltevia.dictionary;

import java.util.Date;

public class Release {
	private String name;
	private String fileName;
	private String url;
	private String label;
	private int size;
	private int sequence;
	private int revision;
	private ReadState[] parts;
	private Date date;

	/**
	 * SourceFilter accepts a release whose types include its source, and also any release where
	 * this is null or empty.
	 */
	private SectionType[] fileTypes;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final int getRevision() {
		return revision;
	}

	public final void setRevision(int revision) {
		this.revision = revision;
	}

	public final void setParts(ReadState[] parts) {
		this.parts = parts;
	}

	public final SectionType[] getFileTypes() {
		return fileTypes;
	}

	public final void setFileTypes(SectionType[] fileTypes) {
		this.fileTypes = fileTypes;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
