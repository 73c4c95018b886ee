/*
 * Holds the plain TextStyle settings in fields with defaults: size 12, LEFT and BOTTOM alignment,
 * FILL, NORMAL and a 1 dp stroke. It also offers scaleColor for brightening a Color. Fill colour,
 * gradient, font name and reset are left to subclasses.
 */
package com.weltevia.render.text;

import com.weltevia.core.Colors;
import com.weltevia.core.Theme;

public abstract class AbstractTextStyle implements TextStyle
{
  protected int       size               = 12;
  protected Alignment horizontalAlign    = Alignment.LEFT;
  protected Alignment verticalAlign      = Alignment.BOTTOM;
  protected PaintStyle paintStyle         = PaintStyle.FILL;
  protected FontStyle fontStyle          = FontStyle.NORMAL;
  /**
   * Computed from Theme.platform as each instance is created, so the platform and its screen info
   * must be set before the first style is constructed.
   */
  protected int       strokeWidth        = Theme.platform.getScreenInfo().dpToPxY(1);
  protected Color     shadowColor;
  protected boolean   hinting            = true;

  protected boolean  visible;

  protected boolean  outlined;

  public AbstractTextStyle()
  {
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public Alignment getHorizontalAlign()
  {
    return horizontalAlign;
  }

  public void setHorizontalAlign(Alignment horizontalAlign)
  {
    this.horizontalAlign = horizontalAlign;
  }

  public Alignment getVerticalAlign()
  {
    return verticalAlign;
  }

  public void setVerticalAlign(Alignment verticalAlign)
  {
    this.verticalAlign = verticalAlign;
  }

  public PaintStyle getPaintStyle()
  {
    return paintStyle;
  }

  public void setPaintStyle(PaintStyle paintStyle)
  {
    this.paintStyle = paintStyle;
  }

  public FontStyle getFontStyle()
  {
    return fontStyle;
  }

  public void setFontStyle(FontStyle fontStyle)
  {
    this.fontStyle = fontStyle;
  }

  public int getStrokeWidth()
  {
    return strokeWidth;
  }

  public void setStrokeWidth(int strokeWidth)
  {
    this.strokeWidth = strokeWidth;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public final boolean isOutlined()
  {
    return outlined;
  }

  public final void setOutlined(boolean outlined)
  {
    this.outlined = outlined;
  }

  /**
   * Nothing is stored here; a subclass keeps the fill colour. getShadowColor stays null unless a
   * subclass assigns shadowColor.
   */
  @Override
  public void setFillColor(Color fillColor)
  {
  }

  @Override
  public Color getShadowColor()
  {
    return shadowColor;
  }

  @Override
  public int measureWidth(String itemLabel)
  {
    // Returning 0 makes AbstractCanvas centring, right alignment, underline width and hairline
    // width all zero for a subclass that does not override this.
    return 0;
  }

  public final boolean isHinting()
  {
    return hinting;
  }

  public static Color scaleColor(Color color, double i)
  {
    double r = color.getRed() * i;
    double g = color.getGreen() * i;
    double b = color.getBlue() * i;

    double max = Math.max(Math.max(r, g), b);

    Color result;

    // Within range the channels are only truncated: (100, 50, 20) scaled by 2 becomes (200, 100,
    // 40).
    if (max <= 255.999)
      result = Theme.platform.createColor(color.getAlpha(), (int) r, (int) g, (int) b);
    else
    {
      double total = r + g + b;
      // When the scaled channels sum to at least three times full intensity, every channel would
      // clip, so white is returned.
      if (total >= 3 * 255.999)
        result = Colors.colorWhite;
      else
      {
        // Blend towards white so the brightest channel just reaches full intensity
        double x = (3 * 255.999 - total) / (3 * max - total);
        // x keeps the blended sum equal to the scaled sum while the largest channel lands on
        // 255.999. Channels here cannot all be equal, so 3 * max - total is positive. Example:
        // (200, 100, 50) times 1.5 is (300, 150, 75), so x = 242.997 / 375 ≈ 0.648 and y ≈ 61.60,
        // giving (255, 158, 110).
        double y = 255.999 - x * max;

        result = Theme.platform.createColor(color.getAlpha(), (int) (y + x * r), (int) (y + x * g), (int) (y + x * b));
      }
    }
    return result;
  }
}
