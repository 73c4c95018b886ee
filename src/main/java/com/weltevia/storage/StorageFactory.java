package com.weltevia.storage;

import java.io.File;

/**
 * Platform hook held in Environment2.factory. UserStorage reads the state and base path from it,
 * and StringLoader opens string packs through it.
 */
public interface StorageFactory
{
	public StorageState getState();
	public String getBasePath();
	
	public PackSource openPack(String filename, String key);
	
	public StringSource createStringSource(InputSource is, String key);
	
	public InputSource openInput(File file);
	
	public InputSource openInput(String filename);
	
	public InputSource openAsset(String filename, String key, int position);
	
	public EventListener getDownloader(EventSink sink);

	public PackSource openPack(File file);
	
	public PackSource findPack(String filename);
}
