/*
 * Adapts a BufferedReader to the MessageReader interface, passing lines through unchanged and
 * turning any IOException into a ProtocolException that keeps only the original message text.
 */
package com.weltevia.common.net;

import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.ProtocolException;

import java.io.BufferedReader;
import java.io.IOException;

public class BufferedLineReader implements MessageReader {

	private BufferedReader reader;

	public BufferedLineReader(BufferedReader reader) {
		this.reader = reader;
	}

	@Override
	public String readLine() throws ProtocolException {

		try {
			// Returns null at end of stream, as BufferedReader does.
			return reader.readLine();
		} catch (IOException e) {
			throw new ProtocolException(e.getMessage());
		}
	}

	@Override
	public void close() throws ProtocolException {
		try {
			reader.close();
		} catch (IOException e) {
			throw new ProtocolException(e.getMessage());
		}
	}

}
