/*
 * Presents one zip entry as a named ResourceStream; reads over the shared zip stream pass through
 * ResourceStream's buffering and XOR step.
 */
package com.weltevia.resources;

import com.weltevia.storage.NamedInput;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public class ZipEntryStream extends ResourceStream implements NamedInput
{
	private ZipEntry entry;
	
	public ZipEntryStream(ZipEntry entry, InputStream stream)
	{
		super(stream, true);
		this.entry = entry;
	}

	@Override
	public String getName()
	{
		return this.entry.getName();
	}
}
