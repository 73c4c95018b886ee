/*
 * Mutable holder that exposes a byte array through a public field that callers read and write
 * directly.
 */
package com.weltevia.f.a.dictionary;

public class DataHolder {
	public byte[] bytes;
}
