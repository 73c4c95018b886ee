/*
 * Shared drawing helpers built only on Canvas2 primitives: bitmap tiling, text placement by
 * alignment, underlines, hairlines and outlined text. The helpers turn a TextStyle's size and
 * alignment into pixel offsets. The underline and outline paths briefly swap the style's fill
 * colour and then put it back, so the style must not be used elsewhere while they run.
 */
package com.weltevia.render.text;

import com.weltevia.core.Colors;

public abstract class AbstractCanvas implements Canvas2
{
  public AbstractCanvas()
  {
  }

  public void drawTiled(Bitmap2 bitmap, int x, int y, int width, int height, TextStyle style)
  {
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();

    // Rounding up covers the whole area. A 100-wide area with a 32-wide bitmap needs ceil(3.125) =
    // 4 tiles, and the clip trims the 28 pixels that overhang. A width of 0 gives no tiles.
    int xTiles = (int) Math.ceil((double) width / bitmapWidth);
    int yTiles = (int) Math.ceil((double) height / bitmapHeight);

    clipRect(x, y, width, height);

    for (int i = 0; i < xTiles; i++)
    {
      for (int j = 0; j < yTiles; j++)
      {
        drawBitmap(bitmap, i * bitmapWidth + x, j * bitmapHeight + y, style);
      }
    }
    restore();
  }

  protected int alignTextX(int x, String text, TextStyle style)
  {
    if (style.getHorizontalAlign() == Alignment.CENTER)
    {
      // Uses integer halving: a label 41 pixels wide centred on x = 100 starts at 80.
      x -= style.measureWidth(text) / 2;
    }
    else if (style.getHorizontalAlign() == Alignment.RIGHT)
      x -= style.measureWidth(text);
    return x;
  }

  protected int alignBaseline(int y, TextStyle style)
  {
    // With size 12, CENTER moves y down by round(4.5) = 5 and TOP by round(8.64) = 9. BOTTOM and
    // any other value leave y as given.
    if (style.getVerticalAlign() == Alignment.CENTER)
      y += (int) Math.round(style.getSize() * 0.375);
    else if (style.getVerticalAlign() == Alignment.TOP)
      y += (int) Math.round(style.getSize() * 0.72);

    return y;
  }

  protected int baselineOffset(int y, TextStyle style)
  {
    return y - (int) (style.getSize() * 0.375);
  }

  protected void drawUnderline(String text, int x, int y, TextStyle style)
  {
    int width = style.measureWidth(text);
    // Never thinner than 2 pixels. Size 12 gives (int) 1.8 = 1, so 2 is used, and the bar is
    // centred on baselineOffset's line.
    int height = Math.max(2, (int) (style.getSize() * 0.15));
    int baseline = baselineOffset(y, style);

    if (style.getShadowColor() != null)
    {
      Color origColor = style.getFillColor();

      // The bar takes the shadow colour, and the original fill is put back afterwards so the
      // caller's style ends unchanged.
      style.setFillColor(style.getShadowColor());
      drawRect(x, baseline - height / 2, width, height, style);

      style.setFillColor(origColor);
    }
    else
      drawRect(x, baseline - height / 2, width, height, style);
  }

  protected int shadowOffset(int y, TextStyle style)
  {
    return (int) (style.getSize() * 0.1) + y;
  }

  protected void drawHairline(String text, int x, int y, TextStyle style)
  {
    int width = style.measureWidth(text);
    drawRect(x, shadowOffset(y, style), width, 1, style);
  }

  @Override
  public void drawTextOutlined(String text, int x, int y, TextStyle textStyle)
  {
    // The outline is the text drawn in black at four diagonal offsets,
    // then the text itself is drawn on top.
    Color fill = textStyle.getFillColor();

    textStyle.setFillColor(Colors.colorBlack);
    // These four calls land on (x-1,y-1), (x-1,y+1), (x+1,y-1) and (x+1,y+1).
    drawText(text, shiftLeft(x, 1), shiftUp(y, 1), textStyle);
    drawText(text, shiftLeft(x, 1), shiftDown(y, 1), textStyle);
    drawText(text, shiftRight(x, 1), shiftUp(y, 1), textStyle);
    drawText(text, shiftRight(x, 1), shiftDown(y, 1), textStyle);

    // Restoring the fill before the last draw gives the text its own colour and leaves the style
    // as it was passed in.
    textStyle.setFillColor(fill);
    drawText(text, x, y, textStyle);
  }

  private int shiftLeft(int x, int i)
  {
    return x - i;
  }

  private int shiftRight(int x, int i)
  {
    return x + i;
  }

  private int shiftDown(int y, int i)
  {
    return y + i;
  }

  private int shiftUp(int y, int i)
  {
    return y - i;
  }
}
