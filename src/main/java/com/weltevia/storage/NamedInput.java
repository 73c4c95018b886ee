package com.weltevia.storage;

public interface NamedInput extends InputSource
{
	/**
	 * An InputSource that also reports a name. PackSource.openInput returns this type.
	 */
	public String getName();
	
}
