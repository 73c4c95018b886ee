/*
 * Where a dictionary's file is kept; Dictionary stores one as its location.
 */
package com.weltevia.dictionary;

public enum StorageLocation {
	BuiltIn, SDCard, Remote
}
