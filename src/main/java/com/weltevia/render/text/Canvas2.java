/*
 * Drawing surface interface: shapes, bitmaps, images, text and lines each take a TextStyle, and
 * clipRect, rotate, save and restore handle canvas state.
 */
package com.weltevia.render.text;

public interface Canvas2
{
  void rotate(double degrees, double x, double y);

  void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle,
      TextStyle style);

  void drawOval(float x, float y, float width, float height, TextStyle style);

  void clipRect(int x, int y, int width, int height);

  /**
   * AbstractCanvas builds underlines and one-pixel hairlines from this call.
   */
  void drawRect(int x, int y, int width, int height, TextStyle style);

  void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight,
      TextStyle style);

  /**
   * AbstractCanvas clips to the area, covers it with whole tiles from x,y, then calls restore.
   */
  void drawTiled(Bitmap2 bitmap, int x, int y, int width, int height, TextStyle textStyle);

  void drawBitmap(Bitmap2 bitmap, int x, int y, TextStyle textStyle);

  void drawImage(Image image, TextStyle textStyle);

  /**
   * drawTextOutlined calls this five times per label, at four diagonal offsets and then at x, y.
   */
  void drawText(String label, int x, int y, TextStyle textStyle);

  void drawLine(int x1, int y1, int x2, int y2, TextStyle textStyle);

  void drawTextOutlined(String label, int x, int y, TextStyle textStyle);

  void save();

  void restore();
}
