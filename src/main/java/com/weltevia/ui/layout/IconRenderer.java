package com.weltevia.ui.layout;

import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;

public class IconRenderer {

    /**
     * Draws two bars at (x, y) with one paint, turned 45 degrees about (x, y).
     */
    public static void drawCheckMark(Canvas2 canvas, int x, int y, int width, int thickness, TextStyle paint) {
        canvas.save();

		canvas.rotate(45.0, x, y);

        canvas.drawRect(x-width/2, y, width/2, thickness, paint);
        canvas.drawRect(x-thickness, y - width, thickness, width, paint);
        canvas.restore();
    }
}
