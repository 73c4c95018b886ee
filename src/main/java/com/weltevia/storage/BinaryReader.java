package com.weltevia.storage;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Buffered big-endian reader over an InputSource. position is the next unread byte in buffer, and
 * limit is the count of unread bytes after it.
 */
public class BinaryReader
{
	public static boolean obfuscate = true;
	public static byte key = (byte)0xB5;
	
	protected byte[] buffer;
	protected int position = 0;
	protected int limit = 0;
	private String sourceName;
	
	public BinaryReader(String sourceName)
	{
		// Fixed 32000-byte buffer. Every single value or string read in one piece must fit in it
		// after a refill.
		buffer = new byte[32000];
		this.sourceName = sourceName;
	}
	
	protected void reset()
	{
		position = 0;
		limit = 0;
	}
	
	protected void fill(InputSource is) throws IOException
	{
		limit = is.read(buffer, position, limit);
		position = 0;
	}
	
	
	protected int readUShort(InputSource is) throws IOException
	{
		if (limit < 2)
			fill(is);
		
		int value = toUnsigned(toShort(buffer[position], buffer[position+1]));
		position += 2;
		limit -= 2;
		return value;
	}
	
	protected boolean readBoolean(InputSource is) throws IOException
	{
		if (limit < 1)
			fill(is);
		
		limit -= 1;
		// Only a byte equal to 1 reads as true. Any other value reads as false.
		return (buffer[position++] == 1);
	}
	
	protected int readInt(InputSource is) throws IOException
	{
		if (limit < 4)
			fill(is);
		
		int value = toInt(buffer, position);
		position += 4;
		limit -= 4;
		return value;
	}
	
	protected long readLong(InputSource is) throws IOException
	{
		if (limit < 8)
			fill(is);
		
		long value = toLong(buffer, position);
		position += 8;
		limit -= 8;
		return value;
	}
	
	protected String readString(InputSource is) throws IOException
	{
		// The length is an unsigned 16-bit count of UTF-8 bytes, so a non-null string holds at
		// most 65534 bytes.
		int len = readUShort(is);

		//0xFFFF marks a null string
		if (len == 0xFFFF)
		{
			return null;
		}
		
		byte[] utf8 = new byte[len];

		if (limit < len)
			fill(is);
		
		for (int i = 0; i < len; i++)
			utf8[i] = buffer[position + i];
		
		position+= len;
		limit -= len;
		
		return decodeUtf8(utf8);
	}
	
	protected String[] readStrings(int cnt, InputSource is) throws IOException
	{
		String[] strings = new String[cnt];

		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = readString(is);
		}
		
		return strings;
	}
	
	protected short[] readShorts(int cnt, InputSource is) throws IOException
	{
		short[] values = new short[cnt];
		
		for (int i = 0; i < values.length; i++)
		{
			if (limit < 2)
				fill(is);
			
			values[i] = toShort(buffer[position], buffer[position+1]);
			position += 2;
			limit -= 2;
		}
		
		return values;
	}

	protected int[] readUshorts(int cnt, InputSource is) throws IOException
	{
		// The result is 1-based: values land at indices 1..cnt and index 0 stays 0.
		int[] values = new int[cnt + 1];
		
		for (int i = 1; i <= cnt; i++)
		{
			if (limit < 2)
				fill(is);
			
			values[i] = toShort(buffer[position], buffer[position+1]) & 0xFFFF;
			position += 2;
			limit -= 2;
		}
		
		return values;
	}
	
	protected int[] readInts(int cnt, InputSource is) throws IOException
	{
		int[] values = new int[cnt];
		
		for (int i = 0; i < values.length; i++)
		{
			if (limit < 4)
				fill(is);
			
			values[i] = toInt(buffer, position);
			position += 4;
			limit -= 4;
		}
		
		return values;
	}
	
	protected byte[] readBytes(int cnt, InputSource is) throws IOException
	{
		byte[] values = new byte[cnt];
		
		int pos = 0;

		// Copies in chunks, refilling whenever the buffer runs dry, so cnt may exceed the buffer
		// size.
		while (cnt > 0)
		{
		
			if (limit < 1)
				fill(is);
			
			if (limit < 1)
				throw new EOFException(sourceName);
			
			int len = limit < cnt ? limit : cnt;
			
			System.arraycopy(buffer, position, values, pos, len);
		
			pos += len;
			position += len;
			cnt -= len;
			limit -= len;
		}
		
		return values;
	}
	
	private short toShort(byte b1, byte b2)
	{
		short s1 = (short) b1;       
	    short s2 = (short) b2;
	     
	    s1 <<= 8;
	    // Masking keeps a negative low byte from sign-extending: 0x12, 0xF4 gives 0x12F4 rather
	    // than 0x11F4.
	    s2 &= 0x00ff;
	     
	    short s3 = (short) (s1+s2);
	    return (s3);
	}
	
	private int toInt(byte[] b1, int pos)
	{
		// Big-endian: bytes 00 00 01 02 give 258.
		return (buffer[pos] & 0xFF) << 24 |
			   (buffer[pos+1] & 0xFF) << 16 |
			   (buffer[pos+2] & 0xFF) << 8 |
			   (buffer[pos+3] & 0xFF);
	}
	
	private long toLong(byte[] b1, int pos)
	{
		long value = 0;
		
		for (int i = 0; i < 8; i++)
		{
			// Eight bytes, most significant first.
			value = (value << 8) | (buffer[pos + i] & 0xFF);
		}
		
		return value;
	}
	
	public static final int toUnsigned(short value)
	{
		return value & 0xFFFF;
	}
	
	protected String decodeUtf8(byte[] utf8)
	{
		String ustring = null;

		try
		{
			ustring = new String(utf8, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			// The fallback decodes with the platform default charset.
			ustring = new String(utf8);
		}

		return ustring;
	}
}
