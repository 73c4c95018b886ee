package com.weltevia.storage;

import java.io.IOException;

public interface StringSource
{
	/**
	 * Opened through StorageFactory.createStringSource from an InputSource and a key. Returns one
	 * line per call.
	 */
	public String readLine() throws IOException;
}
