/*
 * Checked exception for failures while reading or writing protocol messages.
 */
package com.weltevia.protocol;

public class ProtocolException extends Exception {

    public ProtocolException(String msg) {
        super(msg);
    }
}
