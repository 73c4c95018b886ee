/*
 * Writes ints and strings through a writer that transforms each byte, then reads them back with
 * BinaryReader from a ResourceStream. The checks include reads that run past the reader's buffer
 * and a read past the end of short data.
 */
package com.weltevia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltevia.resources.ResourceStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class BinaryFormatTest {

	private static void writeString(ByteArrayOutputStream os, String s) throws IOException {
		// A null string is written as the two bytes 0xFF 0xFF, which readString returns as null.
		if (s == null) {
			ObfuscatedWriter.writeBytes(os, new byte[] { (byte) 0xFF, (byte) 0xFF });
			return;
		}
		byte[] utf8 = s.getBytes("UTF-8");
		// Otherwise the UTF-8 length goes first as two bytes, high then low, so Zoë takes 2 plus 4
		// bytes, since ë needs two.
		ObfuscatedWriter.writeBytes(os, new byte[] { (byte) (utf8.length >> 8), (byte) utf8.length });
		ObfuscatedWriter.writeBytes(os, utf8);
	}

	@Test
	public void xorWrittenValuesReadBackAcrossBufferRefills() throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// 40000 bytes of ints: more than the reader's 32000-byte buffer holds at once.
		for (int i = 0; i < 10000; i++)
			ObfuscatedWriter.writeInt(os, i * 65537 + 5);
		writeString(os, "Zoë");
		writeString(os, null);
		ObfuscatedWriter.writeInt(os, -1);

		byte[] raw = os.toByteArray();
		// For i=0 the value is 5, whose first byte written high-first is zero, so this checks that
		// the byte reaches the stream changed from its plain value.
		assertEquals((byte) (0x00 ^ 0xB5), raw[0]);

		ResourceStream source = new ResourceStream(new ByteArrayInputStream(raw), false);
		BinaryReader reader = new BinaryReader("test");
		for (int i = 0; i < 10000; i++)
			assertEquals(i * 65537 + 5, reader.readInt(source));
		assertEquals("Zoë", reader.readString(source));
		assertNull(reader.readString(source));
		assertEquals(-1, reader.readInt(source));
	}

	@Test(expected = EOFException.class, timeout = 10000)
	public void readingPastTheEndOfATruncatedStreamFails() throws IOException {
		ResourceStream source = new ResourceStream(new ByteArrayInputStream(new byte[10]), false);
		// Ten bytes cannot supply sixty, so the read must end in EOFException, and the timeout
		// fails the test if the read never returns.
		new BinaryReader("truncated").readBytes(60, source);
	}
}
