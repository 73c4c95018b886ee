/*
 * Source of protocol lines for MessageBase.readFrom; a null from readLine ends reading.
 */
package com.weltevia.protocol;

public interface MessageReader {
    
    public String readLine() throws ProtocolException;
    
    public void close() throws ProtocolException;
    
}
