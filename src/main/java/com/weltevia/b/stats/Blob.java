/*
 * Serializable wrapper around a byte array, set directly or through the constructor.
 */
package com.weltevia.b.stats;

import java.io.Serializable;

public class Blob implements Serializable {
	
	public Blob() {
	}
	
    public Blob(byte[] data) {
		this.data = data;
	}
    
	public byte[] data;
}
