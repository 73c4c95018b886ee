/*
 * Callback for touch input; it receives a TouchEvent, not a PointerEvent.
 */
package com.weltevia.render.text;

public interface PointerListener
{
  void onTouch(TouchEvent event);
}
