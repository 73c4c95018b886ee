/*
 * Common header for protocol messages: message id, user id, error code, push flag and MessageType.
 * writeTo emits the type's ordinal on its own line, then MID, UID, ERR and PFS tab-separated
 * fields; subclasses append their own fields and call writeEnd. On reading, MessageBase.readFrom
 * hands each field to parseField, where subclasses call super first so the header fields get
 * filled.
 */
package com.weltevia.protocol;

import java.io.Serializable;

public abstract class Message extends MessageBase implements Serializable {

    private int messageId = 0;
    private int userId = 0;
    /**
     * Null after the no-argument constructor; writeTo calls type.ordinal(), so set it with setType
     * before writing.
     */
    private MessageType type = null;
    private int errorCode = 0;
    private boolean push = false;
    
    public Message() {
    }
    
    public Message(MessageType type) {
        super();
        this.type = type;
    }
    
    public Message(MessageType type, int userId) {
        super();        
        this.type = type;
        this.userId = userId;
    }
    
    public void setType(MessageType type) {
        this.type = type;
    }
    
    public MessageType getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int id) {
        this.messageId = id;
    }
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int id) {
        this.userId = id;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public boolean isPush() {
        return push;
    }
    
    /**
     * Writes the SECEND marker that stops MessageBase.readFrom, then passes the newline code 10 to
     * writeInt.
     */
    public void writeEnd(MessageWriter writer) throws ProtocolException {
        writer.writeString("SECEND");
        writer.writeInt('\n');
    }
    
    public void writeTo(MessageWriter writer) throws ProtocolException {        
        if (type == null) {
            System.out.println("messageType is null");
        }
        if (writer == null) {
             System.out.println("writer is null");
        }
        // The enum ordinal is the wire value, so reordering MessageType constants changes what is
        // sent. For example, CONNECTION with id 5, user 7, no error and push false writes "0",
        // then MID 5, UID 7, ERR 0 and PFS N.
        writer.writeString(type.ordinal()+"\n");
        writeIntField(writer, "MID", messageId);
        writeIntField(writer, "UID", userId);
        writeIntField(writer, "ERR", errorCode);
        writeField(writer, "PFS", push ? "P" : "N");
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric MID, UID or ERR value.
     * Unrecognised names are ignored here so subclasses can handle them, and this is the only
     * place push gets set.
     */
    @Override
    public void parseField(MessageReader reader, String name, String value) throws ProtocolException {
        if (name.equals("MID")) 
            messageId = Integer.parseInt(value);
        else if (name.equals("UID")) 
            userId = Integer.parseInt(value);
        else if (name.equals("ERR")) 
            errorCode = Integer.parseInt(value);
        else if (name.equals("PFS")) 
            push = value.equals("P");
    }

    @Override
    public String toString() {
        return ", messageId=" + messageId + ", userId=" + userId + ", errorCode=" + errorCode + ", push=" + (push ? "Y" : "N");
    }

}
