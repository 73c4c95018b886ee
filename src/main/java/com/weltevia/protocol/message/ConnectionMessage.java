/*
 * CONNECTION message carrying a client name. writeTo appends a CLT field after the Message header
 * and closes the section with SECEND. parseField lets Message take the header fields first, then
 * captures CLT.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

public class ConnectionMessage extends Message {

    /**
     * Assigned only by parseField in this class; while it is null, writeTo omits the CLT line.
     */
    private String clientName;
    
    public ConnectionMessage() {
        super(MessageType.CONNECTION);
    }

    @Override
    public void writeTo(MessageWriter writer) throws ProtocolException {        
        super.writeTo(writer);
        writeField(writer, "CLT", clientName);
        writeEnd(writer);
    }

    @Override
    public void parseField(MessageReader reader, String name, String value) throws ProtocolException {
        super.parseField(reader, name, value);
        if (name.equals("CLT")) {
            clientName = value;
        }
    }
    
    @Override
    public String toString() {
        return "MSConnectionMessage ["
                + "clientName=" + clientName + "]";
    }
}
