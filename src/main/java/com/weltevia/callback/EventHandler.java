/*
 * Base handler whose defaults reject every buffer and ignore every event; subclasses override
 * either method.
 */
package com.weltevia.callback;

public abstract class EventHandler {
    
    public boolean accept(Channel connection, String buffer) {
        return false;
    }
    
    public void onEvent(Channel channel, String buffer) {        
    }
}
