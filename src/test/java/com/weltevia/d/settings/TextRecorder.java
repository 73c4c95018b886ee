/*
 * Captures the text an activity's window draws: the constructor renders the decor view into a
 * bitmap of that view's size, and each string passing through the overridden drawText is kept
 * before being drawn, so shows can search it as soon as construction returns.
 */
package com.weltevia.d.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Draws the activity's window and keeps each text drawn, with where it was drawn. */
class TextRecorder extends Canvas {
	List<String> texts = new ArrayList<String>();
	/**
	 * Holds the x and y of each text, at the same index as in texts.
	 */
	List<float[]> places = new ArrayList<float[]>();

	TextRecorder(Activity activity) {
		super(Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
				activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
		activity.getWindow().getDecorView().draw(this);
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
		places.add(new float[] { x, y });
		super.drawText(text, x, y, paint);
	}

	boolean shows(String part) {
		for (String text : texts) {
			if (text.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
