package com.weltevia.storage;

import com.weltevia.config.AppRegistry;

public class UserStorage
{
	private boolean available;
	private boolean readOnly;
	private String appPath;
	private String categoriesPath;

	/**
	 * Sets up <base>/Weltevia/<folderName> and <base>/Weltevia/UserCategories. When the state is
	 * UNREADABLE or the folder cannot be made, available stays false and appPath stays null.
	 */
	public UserStorage(String folderName)
	{
		StorageState state = Environment2.factory.getState();
		
		// The storage state is only logged after more than three launches.
		if (AppRegistry.launchCount > 3)
		{
			System.out.println(String.format("externalStorageState: %s\n", state == StorageState.READ_ONLY ? "RO" : state == StorageState.READ_WRITE ? "RW" : "None"));
		}
		String path = Environment2.factory.getBasePath();
		
		if (state != StorageState.UNREADABLE)
		{
			available = true;
			readOnly = (state == StorageState.READ_ONLY);
			available = StorageUtils.ensureUserFolder(path, folderName);

			if (available)
			{
				appPath = path + "/Weltevia/" + folderName;

				StorageUtils.ensureUserFolder(path, "UserCategories");
				categoriesPath = path + "/Weltevia/UserCategories";
			}
		}
	}

	public boolean isAvailable()
	{
		return available;
	}
	
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	public boolean isWritable()
	{
		return available && !readOnly;
	}
	
	public String getAppPath()
	{
		return appPath;
	}

}
