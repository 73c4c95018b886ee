/*
 * Mutable name and count pair; StatsSink.saveTags takes lists of these.
 */
package com.weltevia.b.stats;

public class NamedValue {

	public String name;
	public int count;

	public NamedValue(String name, int count) {
		this.name = name;
		this.count = count;
	}

}
