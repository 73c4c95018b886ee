/*
 * Writes one value of each kind to a ByteBuffer and reads them back in the same order from its
 * bytes.
 */
package com.weltevia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteBufferTest {

	@Test
	public void recordReadsBackInOrderBigEndian() {
		ByteBuffer out = new ByteBuffer();
		out.writeInt(-2);
		out.writeLong(0x0102030405060708L);
		out.writeBoolean(true);
		out.writeString("Ada Lovelace");
		out.writeString(null);
		out.writeShort((short) -300);
		out.writeDouble(1.2345);
		byte[] bytes = out.toByteArray();
		// Byte count: int 4, long 8, boolean 1, a 2-byte length plus 12 letters, 2 for the null
		// string, short 2, and 4 for the double, which reads back as the int 1235, its value times
		// 1000 rounded. bytes[4] is the long's highest byte, which shows big-endian order.
		assertEquals(4 + 8 + 1 + 2 + 12 + 2 + 2 + 4, bytes.length);
		assertEquals(0x01, bytes[4]);

		ByteBuffer in = new ByteBuffer(bytes);
		assertEquals(-2, in.readInt());
		assertEquals(0x0102030405060708L, in.readLong());
		assertTrue(in.readBoolean());
		assertEquals("Ada Lovelace", in.readString());
		assertNull(in.readString());
		assertEquals(-300, in.readShort());
		assertEquals(1235, in.readInt());
	}
}
