/*
 * A canvas that also reports its size, which drawTiled uses to step its tiles.
 */
package com.weltevia.render.text;

public interface Bitmap2 extends Canvas2
{
  int getWidth();

  int getHeight();
}
