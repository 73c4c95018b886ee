/*
 * Reads text line by line from a ResourceStream's underlying stream, decoding with the given
 * charset name; the bytes come from getStream, so ResourceStream.read's XOR step is not applied.
 */
package com.weltevia.resources;

import com.weltevia.storage.StringSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LineReader implements StringSource
{
	private BufferedReader reader;

	public LineReader(ResourceStream resourceStream, String encoding)
	{
		try
		{
			// An unsupported encoding name prints the stack trace and leaves reader null.
			InputStreamReader input = new InputStreamReader(resourceStream.getStream(), encoding);
			this.reader = new BufferedReader(input);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String readLine() throws IOException
	{
		// Returns null at end of input, as BufferedReader does.
		return this.reader.readLine();
	}
}
