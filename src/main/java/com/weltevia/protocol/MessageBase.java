/*
 * Line-oriented field encoding shared by protocol messages, where each field is written as name,
 * tab, value, newline. readFrom reads lines until end of stream or a SECEND or MSGEND marker and
 * passes each name/value pair to the subclass's parseField.
 */
package com.weltevia.protocol;

import java.io.Serializable;

public abstract class MessageBase implements Serializable {
    
    public void readFrom(MessageReader reader) throws ProtocolException {
        while (true) {
            String line = reader.readLine();
            if ((line == null) || line.equals("SECEND") || line.equals("MSGEND")) {
                break; // end of section or stream
            }
            // Splits at the first tab only, so a value may itself contain tabs; a line without a
            // tab makes substring(0, -1) throw StringIndexOutOfBoundsException.
            int i = line.indexOf('\t');
            String name = line.substring(0, i);          
            String value = line.substring(i + 1);
            parseField(reader, name, value);
        }
    }

    /**
     * A null value writes nothing, so the reader leaves that field at its default.
     */
    public void writeField(MessageWriter writer, String name, String value) throws ProtocolException {
        if (value != null) {
            writer.writeString(name);
            writer.writeString("\t");
            writer.writeString(value);
            writer.writeInt('\n');
        }
    }

    public void writeIntField(MessageWriter writer, String name, int value) throws ProtocolException {
        writer.writeString(name);
        writer.writeString("\t");
        writer.writeString(Integer.toString(value));
        writer.writeInt('\n');
    }

    /**
     * Booleans go out as "T" or "F".
     */
    public void writeBoolField(MessageWriter writer, String name, boolean value) throws ProtocolException {
        writer.writeString(name);
        writer.writeString("\t");
        writer.writeString(value ? "T" : "F");
        writer.writeInt('\n');
    }

    
    public abstract void parseField(MessageReader reader, String name, String value) throws ProtocolException;
}
