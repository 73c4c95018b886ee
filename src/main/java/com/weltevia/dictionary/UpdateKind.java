/*
 * Three named update cases, carrying no data or behaviour of their own.
 */
package com.weltevia.dictionary;

public enum UpdateKind {
	DownloadNewAppVersion,

	CanReadButFunctionsMissing,

	DownloadNewDictionary
}
