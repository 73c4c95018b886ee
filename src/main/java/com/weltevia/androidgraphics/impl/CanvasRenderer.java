/*
 * Adapts AbstractCanvas drawing calls onto an android.graphics.Canvas, which setCanvas must supply
 * before any other method runs because every method uses it directly. Each TextStyle is cast to
 * AndroidTextStyle to get its Paint, and bitmaps and images are cast to AndroidBitmap and
 * AndroidPolygon, so only those implementations may be passed in. Lines and outlines with an odd
 * stroke width are shifted by half a pixel. clipRect and save each push canvas state that restore
 * pops, so callers must keep them balanced. drawRect and drawText share the style's aligned flag,
 * which decides how drawText places right-aligned text.
 */
package com.weltevia.androidgraphics.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weltevia.androidutil.platform.PlatformUtils;
import com.weltevia.render.text.AbstractCanvas;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Image;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;

public class CanvasRenderer extends AbstractCanvas {
	private Canvas canvas;
	private Rect scratchRect = new Rect();
	private Rect auxRect = new Rect();
	/**
	 * Reused by drawRoundRect, drawOval and drawArc, each of which overwrites all four edges
	 * before drawing, so no RectF is allocated per call.
	 */
	private RectF bounds = new RectF();

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	private void drawFilledRect(int x, int y, int width, int height, TextStyle style) {
		canvas.drawRect(x, y, x + width, y + height, ((AndroidTextStyle)style).getPaint());
	}
	
	private void drawStrokedRect(int x, int y, int width, int height, TextStyle style) {
		// An odd stroke width is centred on the integer coordinate, so it would straddle two pixel
		// rows. Moving it by half a pixel keeps it on whole pixels: width 1 or 3 gives 0.5, and
		// width 2 gives 0.
		float subpixel = (style.getStrokeWidth() % 2 == 1 ? .5f : 0);
        canvas.drawRect(x + subpixel, y + subpixel,
                        x + width + subpixel, y + height + subpixel,
                        ((AndroidTextStyle)style).getPaint());
	}

	/**
	 * Clears the style's aligned flag, so the next drawText with this style may take its
	 * right-align branch again. FILL styles are drawn at the exact integer corners, and any other
	 * paint style goes through the half-pixel stroke path.
	 */
	@Override
	public void drawRect(int x, int y, int width, int height, TextStyle style) {
		((AndroidTextStyle)style).setAligned(false);
        if (style.getPaintStyle() == PaintStyle.FILL) {
        	drawFilledRect(x, y, width, height, style);
        } else {
        	drawStrokedRect(x, y, width, height, style);	
        }				
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight,
			TextStyle style) {
		// Here the half-pixel shift applies only when PlatformUtils.isModern() is false. On a
		// modern platform an odd stroke is drawn at the raw coordinates.
		float subpixel = (!PlatformUtils.isModern() && style.getStrokeWidth() % 2 == 1 ? .5f : 0);
		bounds.left = x + subpixel;
		bounds.top = y + subpixel;
		bounds.right = x + width + subpixel;
		bounds.bottom = y + height + subpixel;
		canvas.drawRoundRect(bounds, arcWidth, arcHeight, ((AndroidTextStyle)style).getPaint());
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		// Pushes a canvas state before clipping. The clip lasts until restore() pops that state.
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	@Override
	public void restore() {
		// Pops the state pushed by clipRect or save(), so those calls must stay balanced with
		// this one.
		canvas.restore();
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, TextStyle style) {
		float subpixel = (style.getStrokeWidth() % 2 == 1 ? .5f : 0);
		canvas.drawLine(x1 + subpixel, y1 + subpixel,
                  x2 + subpixel, y2 + subpixel,
                  ((AndroidTextStyle)style).getPaint());		
	}

	@Override
	public void drawBitmap(Bitmap2 bitmap, int x, int y, TextStyle style) {
		// A null style passes a null Paint, which Canvas.drawBitmap accepts and draws with default
		// settings.
		Paint paint = (style == null ? null : ((AndroidTextStyle)style).getPaint());
		canvas.drawBitmap(((AndroidBitmap)bitmap).getBitmap(), x, y, paint);		
	}

	@Override
	public void drawText(String text, int x, int y, TextStyle style) {
		int translatedX;
		int translatedY;
		// Right-aligned text on a style not yet marked aligned is placed by the Paint itself. The
		// Paint's previous alignment is saved and put back after drawing, so the shared Paint is
		// left unchanged.
		if (!((AndroidTextStyle)style).isAligned() && style.getHorizontalAlign() == Alignment.RIGHT) {
			// Let the paint right-align the text
			Align align = ((AndroidTextStyle)style).getPaint().getTextAlign();
    		((AndroidTextStyle)style).getPaint().setTextAlign(Align.RIGHT);
    		translatedX = x;
    		translatedY = alignBaseline(y, style);
    		canvas.drawText(text, translatedX, translatedY, ((AndroidTextStyle)style).getPaint()); 
    		((AndroidTextStyle)style).getPaint().setTextAlign(align);
    	} else {
    		// Every other case computes the x position with alignTextX and marks the style
    		// aligned. From then on, right-aligned text with this style also goes through
    		// alignTextX until drawRect clears the flag.
    		translatedX = alignTextX(x, text, style);
    		translatedY = alignBaseline(y, style);
    		((AndroidTextStyle)style).setAligned(true);
    		canvas.drawText(text, translatedX, translatedY, ((AndroidTextStyle)style).getPaint()); 		
    	}
		// At most one decoration is drawn, at the same translated position as the text: an
		// underline when isVisible is true, otherwise a hairline when the style is outlined.
		if (style.isVisible()) {
			drawUnderline(text, translatedX, translatedY, style);
		} else if (style.isOutlined()) {
			drawHairline(text, translatedX, translatedY, style);
		}
	}

	@Override
	public void save() {
		canvas.save();
	}

	@Override
	public void drawOval(float x, float y, float width, float height, TextStyle style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;
		canvas.drawOval(bounds, ((AndroidTextStyle)style).getPaint());
	}

	/**
	 * The image's Path is drawn with the style's Paint, so the Paint's style decides whether the
	 * shape is filled or outlined.
	 */
	@Override
	public void drawImage(Image image, TextStyle style) {
		canvas.drawPath(((AndroidPolygon)image).getPath(), ((AndroidTextStyle)style).getPaint());			
	}

	@Override
	public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle,
			TextStyle style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height; 
		// The angles are truncated to whole degrees. useCenter true draws a wedge.
		canvas.drawArc(bounds, (int)startAngle, (int)sweepAngle, true, ((AndroidTextStyle)style).getPaint());
	}
	
	/**
	 * The angle is in degrees around (x, y), narrowed from double to float. It affects all later
	 * drawing until a restore pops a state saved before it.
	 */
	@Override
	public void rotate(double angle, double x, double y) {
		canvas.rotate((float)angle, (float)x, (float)y);
	}
}
