/*
 * The paint settings passed to every Canvas2 call: size, alignment, colours, font, paint style,
 * stroke and visibility, plus measureWidth for laying out text.
 */
package com.weltevia.render.text;

public interface TextStyle
{
  int measureWidth(String text);

  void setSize(int size);

  /**
   * Any Alignment may be passed; alignTextX only acts on CENTER and RIGHT.
   */
  void setHorizontalAlign(Alignment align);

  void setFillColor(Color color);

  void setGradient(Color top, int x1, int y1, Color bottom, int x2, int y2);

  void setFontStyle(FontStyle fontStyle);

  void setPaintStyle(PaintStyle paintStyle);

  void setFontName(String name);

  void setVerticalAlign(Alignment align);

  void setVisible(boolean visible);

  void setStrokeWidth(int strokeWidth);

  void reset();

  void setOutlined(boolean b);

  /**
   * AbstractCanvas reads this, swaps in another colour around some draws and then sets it back, so
   * the getter and setter must round-trip the same value.
   */
  Color getFillColor();

  Color getShadowColor();

  int getSize();

  Alignment getHorizontalAlign();

  Alignment getVerticalAlign();

  PaintStyle getPaintStyle();

  FontStyle getFontStyle();

  int getStrokeWidth();

  boolean isVisible();

  boolean isOutlined();
}
