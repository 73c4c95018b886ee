package com.weltevia.storage;

import java.io.IOException;

public interface InputSource
{
	/**
	 * Moves the len unread bytes at pos to the front of buf, reads new bytes after them and
	 * returns how many bytes are now valid from index 0. BinaryReader stores that count as its
	 * new limit.
	 */
	public int read(byte[] buf, int pos, int len) throws IOException;

	public void close();
}
