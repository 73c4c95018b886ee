/*
 * Sink that Message and MessageBase write strings and single int values to while encoding fields.
 */
package com.weltevia.protocol;

public interface MessageWriter {
    
    public void flush() throws ProtocolException;
    
    public void writeInt(int i) throws ProtocolException;
    
    public void writeString(String s) throws ProtocolException;
    
    public void close() throws ProtocolException;
    
}
