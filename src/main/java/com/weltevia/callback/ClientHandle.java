/*
 * Empty marker type that identifies a client in MessageCallback deliveries.
 */
package com.weltevia.callback;

public interface ClientHandle {
}
