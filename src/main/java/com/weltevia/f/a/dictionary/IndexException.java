/*
 * Checked exception that carries only a message string to its caller.
 */
package com.weltevia.f.a.dictionary;

public class IndexException extends Exception {
	public IndexException (String message)
	{
		super (message);
	}
}
