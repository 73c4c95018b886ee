package com.weltevia.androidgraphics.impl;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.weltevia.render.text.AbstractTextStyle;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.PaintStyle;

/**
 * A style kept in an Android Paint: text size, fill colour (or gradient), stroke width, paint
 * style and typeface. aligned tells CanvasRenderer that the x of the text was already moved for
 * its alignment.
 */
public class AndroidTextStyle extends AbstractTextStyle {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Color fillColor;
	private String fontName;
	private boolean aligned;

	public AndroidTextStyle() {
		paint.setTextSize(size);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);
	}

	public Paint getPaint() {
		return paint;
	}

	public boolean isAligned() {
		return aligned;
	}

	public void setAligned(boolean aligned) {
		this.aligned = aligned;
	}

	@Override
	public void setSize(int size) {
		super.setSize(size);
		paint.setTextSize(size);
	}

	@Override
	public void setStrokeWidth(int strokeWidth) {
		super.setStrokeWidth(strokeWidth);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	public void setPaintStyle(PaintStyle paintStyle) {
		super.setPaintStyle(paintStyle);
		paint.setStyle(paintStyle == PaintStyle.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	@Override
	public void setFontStyle(FontStyle fontStyle) {
		super.setFontStyle(fontStyle);
		updateTypeface();
	}

	/**
	 * Takes a name from the platform's font list, such as "Sans Serif Light".
	 */
	@Override
	public void setFontName(String name) {
		fontName = name;
		updateTypeface();
	}

	private void updateTypeface() {
		int style = fontStyle == FontStyle.BOLD ? Typeface.BOLD : fontStyle == FontStyle.ITALIC ? Typeface.ITALIC : Typeface.NORMAL;
		String family = fontName == null ? null : fontName.toLowerCase().replace(' ', '-');
		paint.setTypeface(Typeface.create(family, style));
	}

	/**
	 * Sets the colour the style fills and strokes with.
	 */
	@Override
	public void setFillColor(Color color) {
		fillColor = color;
		paint.setColor(toArgb(color));
	}

	@Override
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * A linear gradient from top at (x1, y1) to bottom at (x2, y2), drawn instead of the fill colour
	 * until reset.
	 */
	@Override
	public void setGradient(Color top, int x1, int y1, Color bottom, int x2, int y2) {
		paint.setShader(new LinearGradient(x1, y1, x2, y2, toArgb(top), toArgb(bottom), Shader.TileMode.CLAMP));
	}

	@Override
	public void reset() {
		paint.setShader(null);
	}

	@Override
	public int measureWidth(String text) {
		return (int)paint.measureText(text);
	}

	private static int toArgb(Color color) {
		return android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}
}
