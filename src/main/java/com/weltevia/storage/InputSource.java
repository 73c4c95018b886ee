package com.weltevia.storage;

import java.io.IOException;

public interface InputSource
{
	/**
	 * Reads up to len bytes into buf starting at pos and returns the count. BinaryReader stores
	 * that count as its new limit.
	 */
	public int read(byte[] buf, int pos, int len) throws IOException;

	public void close();
}
