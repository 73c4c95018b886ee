/*
 * Callbacks a ServerConnection makes on connecting, on each received message and on disconnecting.
 */
package com.weltevia.common.net;

import com.weltevia.protocol.Message;

public interface ConnectionListener {

	public void onConnected();
	
	public void onMessage(ServerConnection connection, Message message);
	
	public void onDisconnected();
}
