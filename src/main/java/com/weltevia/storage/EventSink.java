package com.weltevia.storage;

/**
 * Passed to StorageFactory.createListener. onStatus reports an error code and id, and onMessage
 * also carries text.
 */
public interface EventSink
{
	public void onStatus(int error, int id, Object task);

	public void onMessage(int error, String message, int id, Object task);
}
