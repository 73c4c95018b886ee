/*
 * Serializable holder for an array of Rows and a separately supplied count.
 */
package com.weltevia.b.stats;

import java.io.Serializable;

public class RecordSet implements Serializable {

	public RecordSet() {
	}

	public RecordSet(Rows[] records, int count) {
		this.records = records;
		this.count = count;
	}

	public Rows[] records;
	public int count;
}
