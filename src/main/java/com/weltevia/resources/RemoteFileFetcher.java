/*
 * Downloads a URL to a local file, using a new thread per request, and reports to an EventSink.
 * fetch starts a FetchTask. Its run streams the HTTP body to the target path and sends progress as
 * 0, then rising percentages, then 100. It ends with onFetchComplete status 1 on success or 2 when
 * any exception occurs. When AppFlags.enabled is set, it reports completion at once without
 * touching the network.
 */
package com.weltevia.resources;

import com.weltevia.config.AppFlags;
import com.weltevia.storage.EventListener;
import com.weltevia.storage.EventSink;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteFileFetcher implements EventListener
{
	private String userAgent = null;
	private byte[] buffer;
	private EventSink listener;

	public RemoteFileFetcher(EventSink listener)
	{
		this.buffer = new byte[1024 * 4];
		this.listener = listener;
		this.userAgent = System.getProperty("http.agent");
		this.userAgent += " Sample Web App (http://sample-app.example)";
	}
	
	@Override
	public void fetch(int eventId, String source, String target, Object reference)
	{
		// Each call gets its own thread, so several downloads can run at once and report to the
		// same listener from different threads.
		FetchTask task = new FetchTask(eventId, source, target, reference);
		task.start();
	}
	
	private class FetchTask extends Thread
	{
		private int requestId;
		private String url, filePath;
		private Object callback;

		public FetchTask(int eventId, String url, String filePath, Object callback)
		{
			this.requestId = eventId;
			this.url = url;
			this.filePath = filePath;
			this.callback = callback;
		}
		
		@Override
		public void run()
		{
			int progress = 0, lastProgress = 0;
			
			// The success report carries the target path even though no file was written.
			if(AppFlags.enabled) {
				// when the flag is set, report success without downloading
				listener.onFetchComplete(requestId, filePath, 1, callback);
				return;
			}
			
			try
			{
				URL url = new URL(this.url);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(5000);
				System.out.printf("RemoteFileFetcher: URL to Fetch: %s\n", url.toString());
		    	InputStream stream = connection.getInputStream();
		    	listener.onProgress(requestId, 0, callback);

				// Without a Content-Length header this is -1, which makes the computed percentage
				// negative, so no intermediate progress is sent.
				int fileSize = connection.getContentLength();
				long total = 0;
				int chunkSize;
				System.out.printf("RemoteFileFetcher: Length of file: %d\n", fileSize);
				System.out.printf("Remote file Fetch: URL: %s\n", this.url);
	    		String rendFilePath = this.filePath;

		        byte[] data = new byte[8192];

		        BufferedInputStream input = new BufferedInputStream(stream, 8192);
	            FileOutputStream fos = new FileOutputStream(rendFilePath);
	            BufferedOutputStream output = new BufferedOutputStream(fos, 8192);
	            try
	            {

	            // progress is reported in steps of at least 5 percent
	            while ((chunkSize = input.read(data)) != -1)
	            {
	                total += chunkSize;
	                // Example: fileSize 2000 and total 300 give 100*300/2000 = 15, which is at
	                // least 0+5, so 15 is sent and becomes lastProgress; the next update needs 20
	                // or more. total is a long, so 100*total cannot overflow for large files.
	                progress = (int)(100 * total / fileSize);
	                if(progress >= lastProgress + 5)
	                {
	                	listener.onProgress(requestId, progress, callback);
	                	lastProgress = progress;
	                }
	                output.write(data, 0, chunkSize);
	            }

	            output.flush();
	            }
	            finally
	            {
	                // These closes run even when reading or writing throws; that exception then
	                // reaches the outer catch and is reported as status 2.
	                output.close();
	                input.close();
	                stream.close();
	                connection.disconnect();
	            }
		    	listener.onProgress(requestId, 100, callback);
		    	listener.onFetchComplete(requestId, rendFilePath, 1, callback);
			}
			
			catch (Exception e)
			{
				// Any failure, including a malformed URL, a failed connection or an HTTP error
				// status raised by getInputStream, ends here with status 2 and the requested file
				// path.
				listener.onFetchComplete(requestId, filePath, 2, callback);
			}
		}
	}
}
