/*
 * Adapts a BufferedWriter to the MessageWriter interface, where writes collect in the buffer and
 * reach the stream only on flush or close. Each IOException has its stack trace printed and is
 * rethrown as a ProtocolException carrying its message.
 */
package com.weltevia.common.net;

import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

import java.io.BufferedWriter;
import java.io.IOException;

public class BufferedLineWriter implements MessageWriter {

	private BufferedWriter writer;

	public BufferedLineWriter(BufferedWriter writer) {
		this.writer = writer;
	}

	@Override
	public void writeInt(int i) throws ProtocolException {
		try {
			// Writer.write(int) emits one character whose code is the low 16 bits of i, not the
			// decimal text of the number, so 65 writes 'A'.
			writer.write(i);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProtocolException(e.getMessage());
		}

	}

	@Override
	public void writeString(String s) throws ProtocolException {

		try {
			// Text stays buffered until flush() writes it to the stream.
			writer.write(s);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProtocolException(e.getMessage());
		}
	}

	@Override
	public void flush() throws ProtocolException {

		try {
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProtocolException(e.getMessage());
		}
	}

	@Override
	public void close() throws ProtocolException {
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProtocolException(e.getMessage());
		}
	}
}
