/*
 * Fill or stroke choice; AbstractTextStyle starts at FILL with a 1 dp stroke.
 */
package com.weltevia.render.text;

public enum PaintStyle
{
  FILL,
  STROKE;
}
