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
	
	public PackSource openPackSource(String filename, String key);
	
	public StringSource openStringSource(InputSource is, String key);
	
	public InputSource openInput(File file);
	
	public InputSource openAsset(String filename);
	
	public InputSource openPackInput(String filename, String key, int position);
	
	public EventListener createListener(EventSink sink);

	public PackSource openFileSource(File file);
	
	public PackSource openPack(String filename);
}
