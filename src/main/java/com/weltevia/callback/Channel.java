/*
 * A bounded component that sends and receives string buffers and routes them through an
 * EventHandler.
 */
package com.weltevia.callback;

public interface Channel extends Bounded {

    
    public void send(String buffer);
    
    public void setHandler(EventHandler handler);
    
    public void receive(String buffer);
}
