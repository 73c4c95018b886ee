package com.weltevia.storage;

/**
 * Returned by StorageFactory for packs and files. openInput yields a named input, and close ends
 * use of the pack.
 */
public interface PackSource
{
	public NamedInput openInput();

	public void close();
}
