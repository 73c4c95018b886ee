// Stand-in for the game's message server that SessionManager reaches through MessageClient and
// common.net.ServerConnection (the hosts game-server.example:9090-9092, or 192.168.2.103:9090 in
// dev builds). It speaks the same line protocol: a line with the message type's ordinal, then one
// "NAME<tab>value" line per field, then SECEND. It keeps users, balances and owned packs in memory
// for as long as it runs, and reads its product catalogue from a tab-separated file whose header
// names the wire fields of a product (products.tsv beside this file).
// Run: java com.weltevia.server.GameServerStandIn <port> <catalogue file>; the client finds it
// through the system property weltevia.server=127.0.0.1:<port>.
package com.weltevia.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServerStandIn {

	// Message type ordinals, as in protocol.MessageType
	static final int ECOMMERCE = 3, USER_IDENTIFICATION = 4, GET_PRODUCT_LIST = 5, GET_PRODUCTS_OWNED = 6;

	// Error codes: 1 unknown user or name taken, 2 wrong password, 4 wrong user id for this
	// connection (as ServerConnection's server mode answers it), 5 unknown product, 7 too few coins.
	static final int ERR_USER = 1, ERR_PASSWORD = 2, ERR_WRONG_USER = 4, ERR_PRODUCT = 5, ERR_FUNDS = 7;

	static class User {
		int id;
		String name, password;
		int balance;
		boolean balanceKnown;
		List<Integer> ownedNoAds = new ArrayList<Integer>();
		List<Integer> ownedWithAds = new ArrayList<Integer>();
	}

	private final ServerSocket serverSocket;
	private final List<Map<String, String>> catalogue;
	private final Map<String, User> usersByName = new HashMap<String, User>();
	private final Map<Integer, User> usersById = new HashMap<Integer, User>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1;

	public GameServerStandIn(int port, File catalogueFile) throws IOException {
		this.catalogue = readCatalogue(catalogueFile);
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "game-server-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	/**
	 * Header line with the wire names, then one product a line; empty cells are left off the wire.
	 */
	static List<Map<String, String>> readCatalogue(File file) throws IOException {
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String[] names = in.readLine().split("\t");
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				Map<String, String> product = new LinkedHashMap<String, String>();
				for (int i = 0; i < names.length && i < cells.length; i++) {
					if (cells[i].length() > 0) {
						product.put(names[i], cells[i]);
					}
				}
				products.add(product);
			}
		} finally {
			in.close();
		}
		return products;
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread connection = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "game-server-connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		User bound = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			String typeLine;
			while ((typeLine = in.readLine()) != null) {
				int type = Integer.parseInt(typeLine.trim());
				Map<String, String> fields = readFields(in);
				Reply reply;
				synchronized (this) {
					if (type == USER_IDENTIFICATION) {
						reply = identify(fields, bound);
						if (reply.errorCode == 0) {
							bound = usersById.get(reply.userId);
						}
					} else if (bound == null || bound.id != intField(fields, "UID")) {
						reply = new Reply(type, fields);
						reply.errorCode = ERR_WRONG_USER;
						reply.copy(fields, "ACT", "PID");
					} else if (type == ECOMMERCE) {
						reply = ecommerce(fields, bound);
					} else if (type == GET_PRODUCT_LIST) {
						reply = productList(fields, bound);
					} else if (type == GET_PRODUCTS_OWNED) {
						reply = owned(fields, bound);
					} else {
						reply = new Reply(type, fields);
					}
				}
				out.write(reply.toString());
				out.flush();
			}
		} catch (Exception e) {
			// the client went away or sent what this server can't read: drop the connection
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Reads "NAME\tvalue" lines up to SECEND or MSGEND. An owned-id count above 0 is followed by
	 * its line of ids, and a product count by that many product sections, as the client writes them.
	 */
	static Map<String, String> readFields(BufferedReader in) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String line;
		while ((line = in.readLine()) != null && !line.equals("SECEND") && !line.equals("MSGEND")) {
			int tab = line.indexOf('\t');
			String name = line.substring(0, tab);
			String value = line.substring(tab + 1);
			fields.put(name, value);
			if ((name.equals("NOA") || name.equals("WIA")) && Integer.parseInt(value) > 0) {
				fields.put(name + "-ids", in.readLine());
			} else if (name.equals("NUMPRODUCTS")) {
				for (int i = 0; i < Integer.parseInt(value); i++) {
					readFields(in);
				}
			}
		}
		return fields;
	}

	static int intField(Map<String, String> fields, String name) {
		String value = fields.get(name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * Action 1 logs in with a stored name and password, 2 makes a new user with a name and password
	 * of its own, 3 changes the bound user's name and password, 4 registers the name and password
	 * sent.
	 */
	private Reply identify(Map<String, String> fields, User bound) {
		Reply reply = new Reply(USER_IDENTIFICATION, fields);
		int action = intField(fields, "ACT");
		String name = fields.get("NAME");
		String password = fields.get("PWD");
		User user = null;
		switch (action) {
			case 1:
				user = usersByName.get(name);
				if (user == null) {
					reply.errorCode = ERR_USER;
				} else if (!user.password.equals(password)) {
					reply.errorCode = ERR_PASSWORD;
					user = null;
				}
				break;
			case 2:
				do {
					name = "player" + (100000 + random.nextInt(900000));
				} while (usersByName.containsKey(name));
				user = addUser(name, Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
				break;
			case 3:
				if (bound == null || bound.id != intField(fields, "UID")) {
					reply.errorCode = ERR_WRONG_USER;
				} else if (name == null || password == null || (usersByName.containsKey(name) && usersByName.get(name) != bound)) {
					reply.errorCode = ERR_USER;
				} else {
					usersByName.remove(bound.name);
					bound.name = name;
					bound.password = password;
					usersByName.put(name, bound);
					user = bound;
				}
				break;
			case 4:
				if (name == null || password == null || usersByName.containsKey(name)) {
					reply.errorCode = ERR_USER;
				} else {
					user = addUser(name, password);
				}
				break;
		}
		reply.put("ACT", action);
		if (user != null) {
			reply.userId = user.id;
			reply.put("NAME", user.name);
			reply.put("PWD", user.password);
		} else {
			reply.copy(fields, "NAME", "PWD");
		}
		return reply;
	}

	private User addUser(String name, String password) {
		User user = new User();
		user.id = nextUserId++;
		user.name = name;
		user.password = password;
		usersByName.put(name, user);
		usersById.put(user.id, user);
		return user;
	}

	/**
	 * Action 1 takes the client's balance for a user whose balance is not known yet and answers with
	 * the balance kept here; 3 adds the amount sent; 4 buys product PID for AMT coins, once.
	 */
	private Reply ecommerce(Map<String, String> fields, User user) {
		Reply reply = new Reply(ECOMMERCE, fields);
		int action = intField(fields, "ACT");
		reply.copy(fields, "ACT", "AMT", "REA", "PID", "ADS", "TID");
		switch (action) {
			case 1:
				if (!user.balanceKnown) {
					user.balance = intField(fields, "BAL");
					user.balanceKnown = true;
				}
				break;
			case 3:
				user.balance += intField(fields, "AMT");
				user.balanceKnown = true;
				break;
			case 4:
				int productId = intField(fields, "PID");
				int price = intField(fields, "AMT");
				boolean withAds = "T".equals(fields.get("ADS"));
				List<Integer> owned = withAds ? user.ownedWithAds : user.ownedNoAds;
				if (findProduct(productId) == null) {
					reply.errorCode = ERR_PRODUCT;
				} else if (!owned.contains(productId)) {
					if (user.balance < price) {
						reply.errorCode = ERR_FUNDS;
					} else {
						user.balance -= price;
						owned.add(productId);
					}
				}
				break;
		}
		reply.put("BAL", user.balance);
		return reply;
	}

	private Map<String, String> findProduct(int productId) {
		for (Map<String, String> product : catalogue) {
			if (Integer.toString(productId).equals(product.get("PRDID"))) {
				return product;
			}
		}
		return null;
	}

	/**
	 * Every product of the app named by APPABR (all products when none is named), each closed by
	 * its own SECEND.
	 */
	private Reply productList(Map<String, String> fields, User user) {
		Reply reply = new Reply(GET_PRODUCT_LIST, fields);
		String app = fields.get("APPABR");
		reply.copy(fields, "PTYPE", "APPABR", "LPI");
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : catalogue) {
			if (app == null || app.equals(product.get("APPABR"))) {
				products.add(product);
			}
		}
		reply.put("NUMPRODUCTS", products.size());
		for (Map<String, String> product : products) {
			for (Map.Entry<String, String> field : product.entrySet()) {
				reply.put(field.getKey(), field.getValue());
			}
			reply.body.append("SECEND\n");
		}
		return reply;
	}

	private Reply owned(Map<String, String> fields, User user) {
		Reply reply = new Reply(GET_PRODUCTS_OWNED, fields);
		reply.putIds("NOA", user.ownedNoAds);
		reply.putIds("WIA", user.ownedWithAds);
		return reply;
	}

	/**
	 * One message back to the client: the header that Message writes, then the fields added.
	 */
	static class Reply {
		int type, messageId, userId, errorCode;
		StringBuilder body = new StringBuilder();

		Reply(int type, Map<String, String> request) {
			this.type = type;
			this.messageId = intField(request, "MID");
			this.userId = intField(request, "UID");
		}

		void put(String name, Object value) {
			body.append(name).append('\t').append(value).append('\n');
		}

		void copy(Map<String, String> request, String... names) {
			for (String name : names) {
				if (request.containsKey(name)) {
					put(name, request.get(name));
				}
			}
		}

		void putIds(String name, List<Integer> ids) {
			put(name, ids.size());
			if (ids.size() > 0) {
				StringBuilder line = new StringBuilder();
				for (int id : ids) {
					line.append(line.length() > 0 ? "," : "").append(id);
				}
				body.append(line).append('\n');
			}
		}

		@Override
		public String toString() {
			return type + "\nMID\t" + messageId + "\nUID\t" + userId + "\nERR\t" + errorCode + "\nPFS\tN\n" + body + "SECEND\n";
		}
	}

	public static void main(String[] args) throws Exception {
		GameServerStandIn server = new GameServerStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
