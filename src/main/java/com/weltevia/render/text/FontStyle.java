/*
 * Font variants; every AbstractTextStyle starts at NORMAL until setFontStyle is called.
 */
package com.weltevia.render.text;

public enum FontStyle
{
  NORMAL,
  BOLD,
  ITALIC;
}
