package com.weltevia.settings;

import com.weltevia.render.text.Color;

public class FontValue extends TextValue {

	private Color font;

	@Override
	public String getText() {
		return "";
	}

	public final Color getFont() {
		return font;
	}
}
