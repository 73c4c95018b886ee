/*
 * Holds a colour as four separate int channels fixed at construction; AndroidTextStyle reads them
 * through the Color getters to build a packed Android ARGB value.
 */
package com.weltevia.androidgraphics.impl;

import com.weltevia.render.text.Color;

/**
 * A colour as four channels of 0 to 255, alpha first.
 */
public class AndroidColor implements Color {
	private int alpha;
	private int red;
	private int green;
	private int blue;

	/**
	 * Values are stored as given, so callers must keep each within 0 to 255.
	 */
	public AndroidColor(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public int getAlpha() {
		return alpha;
	}

	@Override
	public int getRed() {
		return red;
	}

	@Override
	public int getGreen() {
		return green;
	}

	@Override
	public int getBlue() {
		return blue;
	}
}
