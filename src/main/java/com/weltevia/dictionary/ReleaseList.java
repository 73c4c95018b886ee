/*
 * Wraps an array of Release objects so a list of releases can be passed around as one value.
 */
package com.weltevia.dictionary;

public class ReleaseList {
	private Release[] releases;

	public final Release[] getReleases() {
		return releases;
	}

	public final void setReleases(Release[] releases) {
		this.releases = releases;
	}
}
