/*
 * SEEK_PARTNER message carrying a partner name as a PART field after the Message header, ended by
 * SECEND. parseField lets Message handle the header names before checking PART.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

public class SeekPartnerMessage extends Message {

    /**
     * Set only by parseField in this class; writeTo skips the PART line while it is null.
     */
    private String partnerName;
    
    public SeekPartnerMessage() {
        super(MessageType.SEEK_PARTNER);
    }

    @Override
    public void writeTo(MessageWriter writer) throws ProtocolException {        
        super.writeTo(writer);
        writeField(writer, "PART", partnerName);
        writeEnd(writer);
    }

    @Override
    public void parseField(MessageReader reader, String name, String value) throws ProtocolException {
        super.parseField(reader, name, value);
        if (name.equals("PART")) {
            partnerName = value;
        }
    }

    @Override
    public String toString() {
        return "MSSeekPartnerMessage [partnerName=" + partnerName + "]";
    }
}
