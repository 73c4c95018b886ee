/*
 * Lets callers append extra header columns and per-pack column values to the pack list CSV.
 */
package com.weltevia.game.storage;

import com.weltevia.messages.Product;

import java.io.BufferedWriter;
import java.io.IOException;

public interface PackListWriter {
	void writePackListHeader(BufferedWriter writer) throws IOException;
	void writeExtraColumns(BufferedWriter writer, Product pack) throws IOException;
}
