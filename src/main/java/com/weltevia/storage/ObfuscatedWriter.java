package com.weltevia.storage;

import java.io.IOException;
import java.io.OutputStream;

public class ObfuscatedWriter
{
	public static boolean obfuscate = true;  //global switch
	public static byte key = (byte)0xB5;
	
	public static void writeByte(OutputStream os, byte b) throws IOException
	{
		if (obfuscate)
			os.write((int)(key ^ b));
		else
			os.write((int)b);
	}
	
	public static void writeBytes(OutputStream os, byte[] b) throws IOException
	{
		if (obfuscate)
		{
			for (int i = 0; i < b.length; i++)
			{
				os.write((int)(b[i] ^ key));
			}			
		}
		else
			os.write(b);
	}
	
	/**
	 * Big-endian, so 0x01020304 writes 01 02 03 04, each byte going through writeByte.
	 */
	public static void writeInt(OutputStream os, int value) throws IOException
	{
		writeByte(os, (byte) (value >> 24));
		writeByte(os, (byte) (value >> 16));
		writeByte(os, (byte) (value >> 8));
		writeByte(os, (byte) (value & 0xFF));
	}
}
