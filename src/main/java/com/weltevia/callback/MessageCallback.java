/*
 * Receives string or integer values delivered on behalf of a ClientHandle.
 */
package com.weltevia.callback;

public interface MessageCallback {

    public void deliverString(ClientHandle client, String value);      
    
    public void deliverInt(ClientHandle client, int value);      

}
