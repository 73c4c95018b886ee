package com.weltevia.storage;

/**
 * Passed to StorageFactory.getDownloader. onProgress reports an error code and id, and onFetchComplete
 * also carries text.
 */
public interface EventSink
{
	public void onProgress(int error, int id, Object task);

	public void onFetchComplete(int error, String message, int id, Object task);
}
