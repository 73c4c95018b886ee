/*
 * Sequential big-endian reader and writer over one byte array, with a single position shared by
 * every read and write. Nothing grows the array, and toByteArray copies only the bytes before the
 * position. reset rewinds to the start so the same array can be read back in the order it was
 * written.
 */
package com.weltevia.settings;

import java.io.UnsupportedEncodingException;

public class ByteBuffer {

	private byte[] bytes;

	private int position;

	public ByteBuffer() {
		position = 0;
		// The capacity is fixed, so a write past 60000 bytes throws
		// ArrayIndexOutOfBoundsException.
		this.bytes = new byte[60000];
	}

	public ByteBuffer(byte[] bytes) {
		position = 0;
		this.bytes = bytes;
	}

	public byte[] toByteArray() {
		byte[] buffer = new byte[position];
		System.arraycopy(bytes, 0, buffer, 0, position);
		return buffer;
	}

	public void writeString(String s) {
		if (s == null) {
			// A length of -1 marks null, and readString turns it back into null without consuming
			// any bytes.
			writeShort((short) -1);
		} else {
			byte[] bytes;
			try {
				bytes = s.getBytes("UTF-8");
				// The prefix counts UTF-8 bytes rather than characters, so readString knows
				// exactly how many bytes to consume.
				writeShort((short) bytes.length);
				writeBytes(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public String readString() {
		String s = null;
		try {
			short length = readShort();
			if (length != -1) {
				s = new String(bytes, position, length, "UTF-8");
				position += length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	private void writeBytes(byte[] b) {
		System.arraycopy(b, 0, bytes, position, b.length);
		position += b.length;
	}

	public void writeBoolean(boolean b) {
		writeByte(b ? (byte) 1 : (byte) 0);
	}

	public boolean readBoolean() {
		return readByte() == 1;
	}

	public void writeByte(byte b) {
		bytes[position++] = b;
	}

	public byte readByte() {
		return bytes[position++];
	}

	public void writeShort(short s) {
		bytes[position++] = (byte) (s >> 8);
		bytes[position++] = (byte) (s & 0xFF);
	}

	public short readShort() {
		// Each byte is masked before combining and the result is cast back to short, which
		// restores the sign: bytes 0xFF 0xFF read as -1.
		short s = (short) (((bytes[position] & 0xFF) << 8) | (bytes[position + 1] & 0xFF));
		position += 2;
		return s;
	}

	public void writeInt(int i) {
		bytes[position++] = (byte) (i >> 24);
		bytes[position++] = (byte) (i >> 16);
		bytes[position++] = (byte) (i >> 8);
		bytes[position++] = (byte) (i & 0xFF);
	}

	public int readInt() {
		int i = ((bytes[position] & 0xFF) << 24) | ((bytes[position + 1] & 0xFF) << 16) | ((bytes[position + 2] & 0xFF) << 8)
				| (bytes[position + 3] & 0xFF);
		position += 4;
		return i;
	}

	public void writeLong(long l) {
		bytes[position++] = (byte) (l >> 56);
		bytes[position++] = (byte) (l >> 48);
		bytes[position++] = (byte) (l >> 40);
		bytes[position++] = (byte) (l >> 32);

		bytes[position++] = (byte) (l >> 24);
		bytes[position++] = (byte) (l >> 16);
		bytes[position++] = (byte) (l >> 8);
		bytes[position++] = (byte) (0xFFL & l);
	}

	public long readLong() {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			l <<= 8;
			l |= (bytes[position + i] & 0xFF);
		}

		position += 8;
		return l;
	}

	public void writeDouble(double d) {
		// The value is stored as rounded thousandths in an int: 0.0127 becomes 12.7 + 0.5 = 13.2,
		// truncated to 13.
		writeInt((int) (1000L * d + 0.5));
	}

	public void reset() {
		position = 0;
	}

}
