/*
 * Holds an int key and its list of short arrays, both set by the constructor.
 */
package com.weltevia.f.a.dictionary;

import java.util.ArrayList;

public class ThingTemplate {

	private ArrayList<short[]> items = new ArrayList<short[]>();
	private int key;
	
	public ThingTemplate(int key, ArrayList<short[]> items) {
		this.key = key;
		this.items = items;
	}
}
