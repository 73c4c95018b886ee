/*
 * Tag with an integer value parsed from text. The constructor throws NumberFormatException when
 * the text is not a decimal integer.
 */
package com.weltevia.b.stats;

import java.io.Serializable;

public class TaggedValue implements Serializable {

	private String tag;
	private int value;

	public TaggedValue(String tag, String text) {
		this.tag = tag;
		this.value = Integer.parseInt(text);
	}
	
	public String getHost() {
		return tag;
	}
	
	public int getPort() {
		return value;
	}

}
