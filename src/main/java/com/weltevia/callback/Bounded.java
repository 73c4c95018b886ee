/*
 * Contract for a component that can be enabled, resized, moved and report its height.
 */
package com.weltevia.callback;

public interface Bounded {
    
    public void setEnabled(boolean enabled);
    
    public void setSize(int x, int y);
    
    public void setPosition(int newX, int newY);
    
    public int getHeight();
}
