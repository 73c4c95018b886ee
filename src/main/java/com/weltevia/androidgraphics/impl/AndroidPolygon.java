package com.weltevia.androidgraphics.impl;

import android.graphics.Path;

import com.weltevia.render.text.Image;

/**
 * A closed polygon through the points (xs[i], ys[i]), as an Android Path.
 */
public class AndroidPolygon implements Image {
	private Path path = new Path();

	public AndroidPolygon(int[] xs, int[] ys) {
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		path.close();
	}

	public Path getPath() {
		return path;
	}
}
