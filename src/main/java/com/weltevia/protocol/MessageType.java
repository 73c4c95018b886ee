/*
 * Message kinds; each constant's ordinal is the type line that Message.writeTo sends.
 */
package com.weltevia.protocol;

import java.io.Serializable;

public enum MessageType implements Serializable{
	CONNECTION,
	SEEK_PARTNER,
	PASS_THROUGH,
	ECOMMERCE,
	USER_IDENTIFICATION,
	GET_PRODUCT_LIST,
	GET_PRODUCTS_OWNED
}
