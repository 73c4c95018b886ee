package com.weltevia.f.preferences;

/**
 * One lookup answer from a LookupClient: the entry's name and the address of its page.
 */
public class LookupResult {
	public final String title;
	public final String url;
	public final boolean found;

	public LookupResult(String title, String url, boolean found) {
		this.title = title;
		this.url = url;
		this.found = found;
	}
}
