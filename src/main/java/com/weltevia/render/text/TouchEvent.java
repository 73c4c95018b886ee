/*
 * Describes one touch gesture as it happens. The first constructor starts a press, moveTo and
 * release update it, and the queries call it a click or a tap from the distance covered. The
 * second constructor makes a pinch event, with its start point and hold threshold left at 0. An
 * attached second PointerEvent raises getPointerCount to 2.
 */
package com.weltevia.render.text;

import com.weltevia.core.Theme;

public class TouchEvent
{
  private PointerAction action          = PointerAction.PRESS;
  private int           x, y;
  private int           startX, startY;
  private int           previousX, previousY;
  private int           totalDeltaX, totalDeltaY;
  private int           holdThreshold;
  private long          time;
  private boolean       consumed;
  private PointerEvent  pointer;
  private boolean       pinchIn;
  private int           pinchDistance;

  public TouchEvent(int x, int y)
  {
    this.x = startX = x;
    this.y = startY = y;
    // Set from dpToPxY(25). isClick counts a release as a click only when it ends strictly closer
    // than this to the start.
    holdThreshold = Theme.platform.getScreenInfo().dpToPxY(25);
  }

  public TouchEvent(boolean pinchIn, int pinchDistance, int x, int y)
  {
    action = PointerAction.PINCH;
    this.pinchIn = pinchIn;
    this.pinchDistance = pinchDistance;
    this.x = x;
    this.y = y;
  }

  /**
   * @return 2 when a second pointer is attached to this event, otherwise 1.
   */
  public int getPointerCount()
  {
    return pointer != null ? 2 : 1;
  }

  public final PointerEvent getPointer()
  {
    return pointer;
  }

  public final void setPointer(PointerEvent pointer)
  {
    this.pointer = pointer;
  }

  public void moveTo(int x, int y)
  {
    action = PointerAction.MOVE;
    previousX = this.x;
    previousY = this.y;
    this.x = x;
    this.y = y;
    // Sums the absolute steps, so this measures path length, not net travel. Moving x from 10 to
    // 20 and back to 10 adds 20, even though the pointer ends where it began.
    totalDeltaX += Math.abs(previousX - this.x);
    totalDeltaY += Math.abs(previousY - this.y);
  }

  public void release(int x, int y)
  {
    action = PointerAction.RELEASE;
    previousX = this.x;
    previousY = this.y;
    this.x = x;
    this.y = y;
  }

  public long getTime()
  {
    return time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  public int getStartX()
  {
    return startX;
  }

  public int getStartY()
  {
    return startY;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public int getPreviousX()
  {
    return previousX;
  }

  public int getPreviousY()
  {
    return previousY;
  }

  public int getVerticalDistance()
  {
    return Math.abs(startY - y);
  }

  public boolean isTapWithin(int x, int y)
  {
    // The parameters are limits, not coordinates: total X travel may equal x, but total Y travel
    // must be strictly below y.
    return isRelease() && totalDeltaX <= x && totalDeltaY < y;
  }

  public boolean isClick()
  {
    return isRelease() && getDistance() < holdThreshold;
  }

  public int getDeltaX()
  {
    // Until the first moveTo or release, previous is 0, so on a press this returns x itself.
    return x - previousX;
  }

  public int getDeltaY()
  {
    return y - previousY;
  }

  public PointerAction getAction()
  {
    return action;
  }

  public boolean isConsumed()
  {
    return consumed;
  }

  public void setConsumed(boolean consumed)
  {
    this.consumed = consumed;
  }

  public boolean isPress()
  {
    return action == PointerAction.PRESS;
  }

  public boolean isMove()
  {
    return action == PointerAction.MOVE;
  }

  public boolean isRelease()
  {
    return action == PointerAction.RELEASE;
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
        result = "Release (" + startX + "," + startY + ")  (" + previousX + "," + previousY + ") to (" + x + "," + y
            + ")";
        break;
      case PINCH:
        result = "Pinch (" + pinchIn + "," + pinchDistance + ")";
        break;
      default:
        result = "Non Event";
        break;
    }
    return result;
  }

  public double getDistance()
  {
    // The straight line from the start point. Start (0,0) and current (15,20) give 25, which is
    // not a click with a 25-pixel threshold because the test is strict.
    return Math.sqrt((double) ((x - startX) * (x - startX)) + (y - startY) * (y - startY));
  }
}
