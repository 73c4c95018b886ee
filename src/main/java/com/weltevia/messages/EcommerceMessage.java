/*
 * Holds one e-commerce request or reply for a user and moves it to and from the text protocol as
 * named fields. writeTo emits the base Message fields, then the seven fields of this class under
 * short names, then the end line. parseField is handed one name and value at a time and fills the
 * matching field. Fields not set before writing go out with their Java defaults: 0, false or null.
 */
package com.weltevia.messages;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Message carrying an e-commerce action together with its amount, balance, reason,
 * product and transaction id.
 */
public class EcommerceMessage extends Message {

	/**
	 * Action code, set only by a constructor or by parsing, since there is no setter.
	 */
	private int action;
	private String transactionId;
	private int balance;
	private int amount;
	private String reason;
	private int productId;
	private boolean withAds;
	
	public EcommerceMessage() {
		super(MessageType.ECOMMERCE);		
	}
	
	public EcommerceMessage(int userId, int action) {
		super(MessageType.ECOMMERCE, userId);
		this.action = action;
	}
	
	public EcommerceMessage(int userId, int action, int amount, String reason) {
		super(MessageType.ECOMMERCE, userId);
		this.action = action;
		this.amount = amount;
		this.reason = reason;
	}
	
	public int getAction() {
		return action;
	}
	
	public int getBalance() {
		return balance;
	}
	
	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getAmount() {
		return amount;
	}

	public String getReason() {
		return reason;
	}
	
	public String getTransactionId() {return transactionId; }
	public void   setTransactionId(String tid) { transactionId = tid; }
	public int  getProductId() {return productId;} 
	public void setProductId(int id) { productId = id;} 
	public void setWithAds(boolean flag) {withAds = flag;}
	
	@Override
	public void writeTo(MessageWriter writer) throws ProtocolException {
		super.writeTo(writer);
		writeIntField(writer, "ACT", action);
		writeIntField(writer, "BAL", balance);
		writeIntField(writer, "AMT", amount);
		writeField(writer, "REA", reason);
		writeIntField(writer, "PID", productId);
		writeBoolField(writer, "ADS", withAds);
		writeField(writer, "TID", transactionId);
		writeEnd(writer);
	}
	
	@Override
	public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
		super.parseField(reader, fieldName, value);
		// Names are matched exactly and with case; an unknown name is left to the superclass and
		// otherwise ignored. A non-numeric value for ACT, BAL, AMT or PID throws
		// NumberFormatException.
		if (fieldName.equals("ACT")) {
			action = Integer.parseInt(value);   
		} else if (fieldName.equals("BAL")) {
			balance = Integer.parseInt(value);    
		} else if (fieldName.equals("AMT")) {
			amount = Integer.parseInt(value);    
		} else if (fieldName.equals("PID")) {
			productId = Integer.parseInt(value);    
		} else if (fieldName.equals("REA")) {
			reason = value;    
		} else if (fieldName.equals("TID")) {
			transactionId = value;    
		} else if (fieldName.equals("ADS")) {
			// Only the exact value T gives true; t, true or any other text gives false.
			withAds = (value.equals("T"));    
		}
	}
	
	@Override
	public String toString() {
		// transactionId is not part of this text.
		return "MSEcommerceMessage [action=" + action + ", amount="
				+ amount + ", reason=" + reason 
				+ ", balance=" + balance 
				+ ", productId=" + productId 
				+ ", withAds=" + withAds 
				+ super.toString() + "]";
	}
	
}
