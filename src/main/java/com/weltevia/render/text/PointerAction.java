/*
 * Gesture phases: TouchEvent can hold all four, and PointerEvent never reaches PINCH.
 */
package com.weltevia.render.text;

public enum PointerAction
{
  PRESS,
  MOVE,
  RELEASE,
  PINCH;
}
