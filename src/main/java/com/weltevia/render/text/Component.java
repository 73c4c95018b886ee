package com.weltevia.render.text;

import com.weltevia.core.CharListener;
import com.weltevia.render.core.PainterImage;

/**
 * A canvas that can also be redrawn, take pointer and char listeners and hold an image.
 */
public interface Component extends Canvas2
{
  void invalidate();

  void addPointerListener(PointerListener listener);

  void addCharListener(CharListener listener);

  void setImage(PainterImage painterImage);
}
