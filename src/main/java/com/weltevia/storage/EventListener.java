package com.weltevia.storage;

public interface EventListener
{
	/**
	 * Created by StorageFactory.getDownloader for a given EventSink. Reports an error code with a
	 * message, path and data.
	 */
	public void fetch(int error, String message, String fullPath, Object data);
}
