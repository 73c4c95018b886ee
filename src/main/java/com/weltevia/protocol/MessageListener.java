package com.weltevia.protocol;

/**
 * onConnected and onDisconnected bracket the onEvent calls.
 */
public interface MessageListener {

    public void onEvent(Message message);
    
    public void onConnected();
    
    public void onDisconnected();
}
