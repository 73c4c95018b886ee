package com.weltevia.storage;

public class Environment2
{
	/**
	 * Must be assigned before UserStorage or StringLoader is used, since both call it without a
	 * null check.
	 */
	public static StorageFactory factory;
}
