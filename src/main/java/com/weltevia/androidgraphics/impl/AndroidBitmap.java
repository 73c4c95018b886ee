package com.weltevia.androidgraphics.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltevia.render.text.Bitmap2;

/**
 * An Android Bitmap. A mutable one can also be drawn on, through the renderer it extends.
 */
public class AndroidBitmap extends CanvasRenderer implements Bitmap2 {
	private Bitmap bitmap;

	public AndroidBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap.isMutable()) {
			setCanvas(new Canvas(bitmap));
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}
}
