package com.weltevia.callback;

/**
 * Shared sizing contract for channels and connection listeners.
 */
public interface Bounded {
    
    public void setEnabled(boolean enabled);
    
    public void setBounds(int x, int y);
    
    public void resize(int newX, int newY);
    
    public int getCapacity();
}
