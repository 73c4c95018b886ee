package com.weltevia.settings;

/**
 * A <code>TextValue</code> subclass which returns its integer argument
 * from the constructor as a string value.
 */
public class NumberValue extends TextValue {
	private int number;

	public NumberValue(int number) {
		this.number = number;
	}
	
	@Override
	public String getText() {
		// Negative numbers keep their sign: -5 gives "-5".
		return Integer.toString(number);
	}
}
