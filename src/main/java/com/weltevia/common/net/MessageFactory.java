/*
 * Maps a MessageType to a new, empty Message of the matching class, which the caller then types
 * and fills by reading its fields from the stream.
 */
package com.weltevia.common.net;

import com.weltevia.messages.EcommerceMessage;
import com.weltevia.messages.ProductListMessage;
import com.weltevia.messages.ProductsOwnedMessage;
import com.weltevia.messages.UserIdentificationMessage;
import com.weltevia.protocol.message.ConnectionMessage;
import com.weltevia.protocol.message.PassThroughMessage;
import com.weltevia.protocol.message.SeekPartnerMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageType;

public class MessageFactory {

	public static Message create(MessageType messageType) {

		Message message = null;

		// A null messageType throws NullPointerException at the switch, and a type with no case
		// below returns null.
		switch (messageType) {
			case USER_IDENTIFICATION:
				message = new UserIdentificationMessage();
				break;
			case ECOMMERCE:
				message = new EcommerceMessage();
				break;
			case GET_PRODUCT_LIST:
				message = new ProductListMessage();
				break;
			case GET_PRODUCTS_OWNED:
				message = new ProductsOwnedMessage();
				break;
			case CONNECTION:
				message = new ConnectionMessage();
				break;
			case PASS_THROUGH:
				message = new PassThroughMessage();
				break;
			// The last case needs no break because nothing follows it, and the braces only scope
			// the statement.
			case SEEK_PARTNER: {
				message = new SeekPartnerMessage();
			}

		}

		return message;
	}
}
