package com.weltevia.protocol;

/**
 * onStart and onEnd bracket the onMessage calls.
 */
public interface MessageListener {

    public void onMessage(Message message);
    
    public void onStart();
    
    public void onEnd();
}
