package com.weltevia.storage;

/**
 * Storage state reported by Environment2.factory. UNREADABLE leaves UserStorage unavailable.
 */
public enum StorageState {

	READ_WRITE, READ_ONLY, UNREADABLE

}
