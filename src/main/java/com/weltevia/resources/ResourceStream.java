/*
 * Wraps an input stream for chunked reads into a caller buffer of 32000 bytes. read moves the
 * caller's unread tail to the front, refills after it, and XORs only the newly read bytes with a
 * fixed key while xorEnabled is set. getStream exposes the underlying stream without that step.
 */
package com.weltevia.resources;

import com.weltevia.storage.InputSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceStream implements InputSource
{
	private static boolean xorEnabled = true;
	private static byte xorKey = (byte)0xb5;

	final private InputStream stream;

	public ResourceStream(InputStream stream, boolean buffered)
	{
		// When buffered is true, the stream is wrapped in a BufferedInputStream with a 32000-byte
		// buffer.
		if(buffered)
			this.stream = new BufferedInputStream(stream, 32000);
		else
			this.stream = stream;
	}

	public final InputStream getStream()
	{
		return this.stream;
	}

	/**
	 * The buffer must hold at least 32000 bytes. The return value counts valid bytes from index 0:
	 * the carried tail plus the bytes read now.
	 */
	@Override
	public int read(byte[] buffer, int secondOffset, int secondLength) throws IOException
	{
		int result = 0;
		int oldLength = secondLength;

		// move the unread tail to the start of the buffer
		if (secondLength > 0)
		{
			// Example: offset 31900 and length 100 move bytes 31900 to 31999 into 0 to 99, and new
			// data is read from index 100.
			for (int i = 0; i < secondLength; ++i)
				buffer[i] = buffer[secondOffset + i];
		}
		secondOffset = secondLength;
		secondLength = 0;
		result = 0;

		try
		{
			while(true)
			{
				result = this.stream.read(buffer, secondOffset, 32000 - secondOffset);
				// A single read of 100 bytes or more ends the fill; smaller reads accumulate until
				// at least 100 bytes or end of stream.
				if(result >= 100)
				{
					secondLength += result;
					break;
				}
				else if (result == -1 && secondLength == 0)
				{
					System.out.println("Zero bytes read");
					// End of stream with nothing new read; reset to 0 below, so the call returns
					// just the carried tail length.
					secondLength = -1;
					break;
				}
				else if (result == -1)
				{
					break;
				}
				secondOffset += result;
				secondLength += result;
				
				if (secondLength >= 100)
					break;
			}
		}
		catch (IOException e)
		{
			System.err.println("Exception filling buffer: " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
		catch (Exception e)
		{
			System.err.println("Exception filling buffer: " + e.getMessage());
			e.printStackTrace();
			// Non-IO exceptions are rethrown as IOException with the same message.
			throw new IOException(e.getMessage());
		}
		if (xorEnabled)
		{
			// Only bytes added in this call are transformed, so a tail carried over from the
			// previous call is not XORed again.
			for (int j = oldLength; j < oldLength + secondLength; ++j)
				buffer[j] = (byte)(buffer[j] ^ xorKey);
		}
		secondLength = secondLength == -1 ? 0 : secondLength;

		return oldLength + secondLength;		
	}
	
    @Override
    public void close()
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
