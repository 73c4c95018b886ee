/*
 * Records one pointer's path. The constructor fixes the start point, and each moveTo or release
 * shifts the current point into previous before storing the new one. The action starts as PRESS
 * and becomes MOVE or RELEASE; PINCH is never set here. TouchEvent holds one of these as its
 * second pointer.
 */
package com.weltevia.render.text;

import com.weltevia.core.Theme;

public class PointerEvent
{
  private PointerAction action = PointerAction.PRESS;
  private int           x, y;
  private int           startX, startY;
  private int           previousX, previousY;
  private int           moveCount;
  private int           slop;

  public PointerEvent(int x, int y)
  {
    this.x = startX = x;
    this.y = startY = y;
    slop = Theme.platform.getScreenInfo().dpToPxY(10);
  }

  public final PointerAction getAction()
  {
    return action;
  }

  public final int getX()
  {
    return x;
  }

  public final int getY()
  {
    return y;
  }

  /**
   * After a press at (5,5), moveTo(8,9) and then release(10,9) leave previous at (8,9) and current
   * at (10,9), while start stays at (5,5).
   */
  public void moveTo(int x, int y)
  {
    action = PointerAction.MOVE;
    moveCount++;
    previousX = this.x;
    previousY = this.y;
    this.x = x;
    this.y = y;
  }

  public void release(int x, int y)
  {
    action = PointerAction.RELEASE;
    previousX = this.x;
    previousY = this.y;
    this.x = x;
    this.y = y;
  }

  public final int getPreviousX()
  {
    return previousX;
  }

  public final int getPreviousY()
  {
    return previousY;
  }

  @Override
  public String toString()
  {
    String result;
    switch (action)
    {
      case PRESS:
        result = "Press (" + x + "," + y + ")";
        break;
      case MOVE:
        result = "Move (" + startX + "," + startY + ") (" + previousX + "," + previousY + ") to (" + x + "," + y + ")";
        break;
      case RELEASE:
        result = "Release (" + startX + "," + startY + ")  (" + previousX + "," + previousY + ") to (" + x + "," + y + ")";
        break;
      default:
        result = "Non Event";
        break;
    }
    return result;
  }
}
