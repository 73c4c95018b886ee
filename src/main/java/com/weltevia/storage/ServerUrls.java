package com.weltevia.storage;

import com.weltevia.config.AppRegistry;

public class ServerUrls
{
	/**
	 * The three hosts repeat three times, so getServerCount returns 9 and indices 0, 3 and 6 give
	 * the same host.
	 */
	private static final String[] urls = {
		"http://apps.publisher.example",
		"http://mirror.example",
		"http://publisher.example",
		
		"http://apps.publisher.example",
		"http://mirror.example",
		"http://publisher.example",
		
		"http://apps.publisher.example",
		"http://mirror.example",
		"http://publisher.example"
	};                                           

	//When the registry flag is set, even indices go to the local server and odd ones to the test server
	public static String getServerUrl(int index)
	{
		// The system property weltevia.downloads, a base URL, points every index at a server on
		// this machine instead.
		String local = System.getProperty("weltevia.downloads");
		if (local != null && index < urls.length)
			return local;
		// Indices at or past the array length return null, even when the flag is set.
		return (index >= urls.length) ? null : AppRegistry.useTestServers ? (index % 2) == 0 ? "http://192.168.2.113" : "http://test.publisher.example" : urls[index];                                        
	}
	
	public static int getServerCount()
	{
		return urls.length;
	}
}
