/*
 * Holds a value (an int, boxed through Object, or a String), a label, and a ClickListener kept in
 * the field named style.
 */
package com.weltevia.ui.widget;

public class StyledText{
	
	public Object value;
	public String label;
	public ClickListener style;			

	public StyledText(int value, String label, ClickListener style) {
		this.value = value;
		this.label = label;
		this.style = style;
	}
	
	public StyledText(String value, String label, ClickListener style) {
		this.value = value;
		this.label = label;
		this.style = style;
	}
	
	
}
