/*
 * Four integer channels, which scaleColor reads and rebuilds through the platform.
 */
package com.weltevia.render.text;

public interface Color
{
  int getAlpha();

  int getRed();

  int getGreen();

  int getBlue();
}
