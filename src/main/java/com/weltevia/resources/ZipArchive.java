/*
 * Reads a zip stream entry by entry: each openInput call advances to the next entry and returns a
 * stream over its data, so entries are visited in order and only the latest can be read. At the
 * end of the archive, or on a ZipException, openInput returns null.
 */
package com.weltevia.resources;

import com.weltevia.storage.NamedInput;
import com.weltevia.storage.PackSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipArchive implements PackSource
{
	ZipInputStream zipStream;

	public ZipArchive(InputStream stream)
	{
        this.zipStream = new ZipInputStream(stream);
    }

    @Override
	public NamedInput openInput()
    {
        ZipEntryStream result = null;
        // A ZipException returns null without output; other IO errors print a trace and also
        // return null.
        try
		{
            // getNextEntry closes the previous entry, so a ZipEntryStream returned earlier can no
            // longer be read.
            final ZipEntry entry = this.zipStream.getNextEntry();
            if (entry != null)
            	result = new ZipEntryStream(entry, this.zipStream);
		}
        catch (ZipException e)
        {
        }
        catch (IOException e)
		{
			e.printStackTrace();
		}
        return result;
    }

    @Override
	public void close()
    {
    	try
		{
			// Closing the ZipInputStream also closes the stream it wraps.
			this.zipStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    }
}
