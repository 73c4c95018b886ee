package com.weltevia.render.text;

/**
 * Settings that AbstractCanvas reads for alignment, baseline offsets, underline size and outline
 * drawing.
 */
public interface TextStyle
{
  int measureWidth(String text);

  void setSize(int size);

  /**
   * Any Alignment may be passed, whatever the parameter name; alignTextX only acts on CENTER and
   * RIGHT.
   */
  void setHorizontalAlign(Alignment center);

  void setFillColor(Color color);

  void setGradient(Color bottom, int pixelSize, int y2, Color top, int pixelSize2, int y3);

  void setFontStyle(FontStyle normal);

  void setPaintStyle(PaintStyle stroke);

  void setFontName(String string);

  void setVerticalAlign(Alignment bottom);

  void setVisible(boolean b);

  void setStrokeWidth(int strokeWidth);

  void reset();

  void setOutlined(boolean b);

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
