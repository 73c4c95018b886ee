/*
 * Carries a user's login details for one action, together with app, language, country and account
 * type, as named protocol fields. writeTo sends the base fields, then seven fields of this class,
 * then the end line. parseField sets the matching field for each name and ignores the rest.
 */
package com.weltevia.messages;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Message identifying a user by name and password for a given action.
 */
public class UserIdentificationMessage extends Message {
    
	private int action;
	private String userName;
	private String password;
    private String appName;
	private String language;
	private String country;
	
	/**
	 * Starts at 1, so a message sends AT 1 unless setAccountType or parsing changes it.
	 */
	private int accountType = 1;
	
	public UserIdentificationMessage() {
		super(MessageType.USER_IDENTIFICATION);
	}
	
	public UserIdentificationMessage(int action) {
		super(MessageType.USER_IDENTIFICATION);
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String name) {
		this.userName = name;	
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;	
	}
	
	public void setAppName(String name) {
	    this.appName = name;
	}
	
	public void setLanguage(String lang) {
		this.language = lang;
	}

    public void setCountry(String country) {
        this.country = country;
    }

	public void setAccountType(int type) {
	    this.accountType = type;
	}
	
	@Override
	public void writeTo(MessageWriter writer) throws ProtocolException {
		super.writeTo(writer);
		writeIntField(writer, "ACT", action);
		writeField(writer, "NAME", userName);
		// The password is written as held in the field; this class does not change it.
		writeField(writer, "PWD", password);
		writeField(writer, "APP", appName);
		writeField(writer, "LANG", language);
		writeField(writer, "CTRY", country);
		writeIntField(writer, "AT", accountType);		
		writeEnd(writer);
	}
	
	@Override
	public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
		super.parseField(reader, fieldName, value);
		// A non-numeric ACT or AT value throws NumberFormatException.
		if (fieldName.equals("ACT")) {
			action = Integer.parseInt(value);   
		} else if (fieldName.equals("NAME")) {
			userName = value;    
		} else if (fieldName.equals("PWD")) {
			password = value;    
		} else if (fieldName.equals("APP")) {
			appName = value;    
		} else if (fieldName.equals("LANG")) {
			language = value;  
		} else if (fieldName.equals("CTRY")) {
			country = value;  
		} else if (fieldName.equals("AT")) {
			accountType = Integer.parseInt(value);    
		}
	}
	
	@Override
	public String toString() {
		// The password shows as **** when set and as null when not, so this text never contains
		// it; appName, language, country and accountType are left out.
		return "MSUserIdentificationMessage [action=" + action
				+ ", userName=" + userName
				+ ", password=" + (password == null ? null : "****")
				+ super.toString() + "]";
	}
	
}
