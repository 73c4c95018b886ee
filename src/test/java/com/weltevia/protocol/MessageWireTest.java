/*
 * Round-trips protocol messages through in-memory text. write serialises a message with writeTo
 * and then flush. read takes the first line as a MessageType ordinal, builds the message through
 * MessageFactory, sets its type and lets it read its own fields.
 */
package com.weltevia.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltevia.common.net.BufferedLineReader;
import com.weltevia.common.net.BufferedLineWriter;
import com.weltevia.common.net.MessageFactory;
import com.weltevia.messages.Product;
import com.weltevia.messages.ProductListMessage;
import com.weltevia.messages.ProductsOwnedMessage;
import com.weltevia.messages.UserIdentificationMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Messages as ServerConnection moves them: writeTo then flush on one side, the type line, then
 * MessageFactory and readFrom on the other.
 */
public class MessageWireTest {

	private static String write(Message message) throws ProtocolException {
		StringWriter text = new StringWriter();
		MessageWriter writer = new BufferedLineWriter(new BufferedWriter(text));
		message.writeTo(writer);
		writer.flush();
		return text.toString();
	}

	private static Message read(String text) throws ProtocolException {
		MessageReader reader = new BufferedLineReader(new BufferedReader(new StringReader(text)));
		// The type line must be a valid ordinal; here 5 gives the product list and 6 the
		// owned-products message, as the casts below show.
		MessageType type = MessageType.values()[Integer.parseInt(reader.readLine())];
		Message message = MessageFactory.create(type);
		// setType is needed because the type line is consumed here, before readFrom sees the rest.
		message.setType(type);
		message.readFrom(reader);
		return message;
	}

	@Test
	public void productListReadsBackEveryProductAfterTheClientWritesIt() throws ProtocolException {
		// Fields are key, tab, value lines; each product closes with SECEND and one more SECEND
		// closes the message, so two products need three.
		String wire = "5\nMID\t2\nUID\t7\nERR\t0\nPFS\tN\nPTYPE\t1\nNUMPRODUCTS\t2\n"
				+ "PRDID\t1000000\nLANG\ten\nCTRY\tUS\nPWA\t300\nSECEND\n"
				+ "PRDID\t1000180\nLANG\tfr\nCTRY\tFR\nPWA\t500\nSECEND\nSECEND\n";

		// Read, written back, then read again, so both directions must agree on every field.
		ProductListMessage back = (ProductListMessage) read(write(read(wire)));

		assertEquals(2, back.getProducts().size());
		Product second = (Product) back.getProducts().get(1);
		assertEquals(1000180, second.getProductId());
		assertEquals("fr", second.getLanguage());
		assertEquals(500, second.getPrice());
		assertEquals(7, back.getUserId());
	}

	@Test
	public void ownedIdListsReadBackAndAnEmptyListStaysInStep() throws ProtocolException {
		// NOA 0 has no id line after it, while WIA 2 is followed by one comma-separated line, so
		// the reader must not consume a line for the empty list.
		String wire = "6\nMID\t3\nUID\t7\nERR\t0\nPFS\tN\nNOA\t0\nWIA\t2\n1000180,1000360\nSECEND\n";

		ProductsOwnedMessage owned = (ProductsOwnedMessage) read(wire);

		assertEquals(new ArrayList<Integer>(), owned.getProductIdsNoAds());
		assertEquals(Arrays.asList(1000180, 1000360), owned.getProductIdsWithAds());
		// Writing reproduces the wire text exactly, including the absent line for the empty list.
		assertEquals(wire, write(owned));
	}

	@Test
	public void aLoginCarriesItsPasswordOnTheWireButNotInItsLogText() throws ProtocolException {
		UserIdentificationMessage login = new UserIdentificationMessage(1);
		login.setPassword("s3cret");
		assertEquals("s3cret", ((UserIdentificationMessage) read(write(login))).getPassword());
		// The password survives the round trip, but toString leaves it out.
		assertFalse(login.toString().contains("s3cret"));
	}
}
