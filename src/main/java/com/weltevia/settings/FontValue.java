/*
 * A text value with empty text that carries a color, read back through getColor.
 */
package com.weltevia.settings;

import com.weltevia.render.text.Color;

public class FontValue extends TextValue {

	private Color color;

	@Override
	public String getText() {
		return "";
	}

	public final Color getColor() {
		return color;
	}
}
