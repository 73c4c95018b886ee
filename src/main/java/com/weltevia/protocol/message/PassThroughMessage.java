/*
 * PASS_THROUGH message carrying a destination and a payload as DEST and PAY fields after the
 * Message header, ended by SECEND. Parsing defers to Message for header fields, then fills
 * whichever of the two names matches.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

public class PassThroughMessage extends Message {

    /**
     * Both fields are set only by parseField here; a null one is left out of writeTo's output and
     * so stays null on the receiving side.
     */
    private String destination;
    private String payload;
    
    public PassThroughMessage() {
        super(MessageType.PASS_THROUGH);
    }

    @Override
    public void writeTo(MessageWriter writer) throws ProtocolException {        
        super.writeTo(writer);
        writeField(writer, "DEST", destination);
        writeField(writer, "PAY", payload);        
        writeEnd(writer);
    }

    @Override
    public void parseField(MessageReader reader, String name, String value) throws ProtocolException {
        super.parseField(reader, name, value);
        if (name.equals("DEST")) {
            destination = value;
        }
        else if (name.equals("PAY")) {
            payload = value;
        }
    }
    
    @Override
    public String toString() {
        return "MSPassThroughMessage [destination=" + destination
                + ", payload=" + payload + "]";
    }
}
