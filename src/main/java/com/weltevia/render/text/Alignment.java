/*
 * Horizontal code tests CENTER and RIGHT; vertical code tests CENTER and TOP.
 */
package com.weltevia.render.text;

public enum Alignment
{
  LEFT,
  RIGHT,
  CENTER,
  TOP,
  BOTTOM;
}
