/*
 * Holds a progress value and an UpdateKind listener, both set only through final setters.
 */
package com.weltevia.dictionary;

public class ReadState {

	private UpdateKind listener;
	private int progress;

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setListener(UpdateKind list) {
		this.listener = list;
	}
	
}
