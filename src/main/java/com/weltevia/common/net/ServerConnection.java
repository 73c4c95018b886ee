/*
 * Keeps a socket link to a message server, or from a client, and moves Message objects over it
 * with one reader thread and one sender thread. connect() starts a ConnectTask that tries each
 * location in turn; on success it opens UTF-8 line streams and starts both threads. send() queues
 * messages under lock and wakes the sender, which writes and flushes them one by one. The mode
 * field picks how the reader routes incoming messages and whether a read failure leads to a
 * reconnect. Either thread calls disconnect() on failure, which hands queued messages back to the
 * listener with error code 6.
 */
package com.weltevia.common.net;

import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.messages.UserIdentificationMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;
import com.weltevia.b.stats.TaggedValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class ServerConnection {

	public interface ServerListener {

		public void onUserConnected(ServerConnection connection, int userId);
		
		public void onMessage(ServerConnection connection, Message message);

		public void onUserDisconnected(ServerConnection connection, int userId);
	}

	private Socket socket;
	private boolean connected = false;
	/**
	 * Stays true from connect() until ConnectTask ends, whether it succeeded or not, and blocks a
	 * second attempt meanwhile.
	 */
	private boolean connecting = false;
	/**
	 * Filled by send() and emptied by the sender thread and by disconnect(); every access holds
	 * lock.
	 */
	private LinkedList<Message> outgoingQueue = new LinkedList<Message>();
	private MessageReader reader;
	private MessageWriter writer;
	private OutputStreamWriter outputStreamWriter;
	/**
	 * Incremented on each send() while locations is non-null, so messages get ids 1, 2, 3 and so
	 * on.
	 */
	private int nextMessageId = 1;
	/**
	 * Guards the connection flags and queue, and is also the monitor the sender thread waits on
	 * and send() notifies.
	 */
	private Object lock = new Object();
	/**
	 * Seconds before a scheduled reconnect; 0 makes scheduleReconnect call connect() at once.
	 */
	private int reconnectDelay = 0;
	/**
	 * Set when an attempt was asked for directly, by send() or an immediate reconnect; a
	 * ConnectTask that then fails clears it instead of scheduling another attempt, which keeps a
	 * zero delay from retrying in a tight loop.
	 */
	private boolean reconnectRequested;
	/**
	 * Set by connect() and cleared by disconnect(), so the worker threads save it before their own
	 * disconnect() call and restore it afterwards.
	 */
	private boolean reconnecting;
	/**
	 * SimpleDateFormat keeps mutable state, so timestamp() locks on it because the connect, reader
	 * and sender threads all log through it.
	 */
	private SimpleDateFormat timestampFormat = new SimpleDateFormat("yy.MM.dd HH:mm:ss.SSS");
	private ArrayList<TaggedValue> locations;
	private ConnectionListener connectionListener;

	/**
	 * When true, mode 2 also passes accepted messages on to serverListener.
	 */
	private boolean forwardMessages = false;
	private ServerListener serverListener;
	/**
	 * User bound to this connection in mode 2, 0 until an identification message succeeds.
	 */
	private int userId;
	/**
	 * Chooses the routing in MessageReaderTask and the recovery path after a read error.
	 */
	private int mode;

	public ServerConnection(ArrayList<TaggedValue> locations, ConnectionListener connectionListener) {
		this.locations = locations;
		this.connectionListener = connectionListener;
		// Default mode to client mode
		this.mode = 1;
	}

	public boolean isConnected() {
		return connected;
	}

	private String timestamp() {
		synchronized (timestampFormat) {
			return timestampFormat.format(new Date());
		}
	}

	public void connect() {

		synchronized (lock) {

			// Does nothing while connected or mid-connect, so repeated calls from send() and the
			// scheduler start at most one ConnectTask at a time.
			if (!connected && !connecting && Theme.platform.isNetworkAvailable()) {
				this.reconnecting = true;
				this.connecting = true;
				new Thread(new ConnectTask()).start();
			}
		}
	}

	public void disconnect() {

		synchronized (lock) {

			if (connected) {

				// Cleared first, so failures that the worker threads see after this point do not
				// reconnect unless they restore the flag.
				this.reconnecting = false;

				// Queued messages go back to the listener with error code 6 rather than being
				// dropped without notice.
				for (Message message : outgoingQueue) {
					message.setErrorCode(6);
					connectionListener.onMessage(this, message);
				}

				outgoingQueue.clear();

				// The sender cannot resume until this block releases lock, and by then connected
				// is false, so it leaves its loop.
				lock.notify();

				try {
					// Closing the socket makes a readLine blocked in the reader thread throw,
					// which ends that thread.
					socket.close();
					reader.close();
					writer.close();
					outputStreamWriter.close();
				} catch (Exception e) {
					System.out.println("Error closing connection " + e.getMessage());
					e.printStackTrace();
				}

				connectionListener.onDisconnected();
				connected = false;
			}
		}
	}

	/**
	 * Acts only while reconnecting is true. With a zero delay it marks the attempt as requested so
	 * that a failure will not schedule yet another one; otherwise the delay in seconds is
	 * multiplied by 1000, so 5 becomes 5000.
	 */
	private void scheduleReconnect() {

		if (reconnecting) {

			if (reconnectDelay == 0) {

				// Attempt to connect immediately
				synchronized (lock) {
					reconnectRequested = true;
				}

				connect();
			}
			else {

				Theme.platform.schedule(new Task() {

					@Override
					public void execute() {
						connect();
					}
				}, reconnectDelay * 1000, false);
			}
		}
	}

	/**
	 * Runs on its own thread, trying the locations in list order with a 10 second connect timeout
	 * and stopping at the first that answers. Streams are built and connected is set before the
	 * worker threads start, and connecting is cleared only after that.
	 */
	public class ConnectTask implements Runnable {

		@Override
		public void run() {

			for (int i = 0; i < locations.size(); i++) {

				TaggedValue location = locations.get(i);

				System.out.println("Trying Location: " + i + " : " + location.getHost() + " port " + location.getPort());

				try {

					socket = new Socket();

					InetSocketAddress endPoint = new InetSocketAddress(location.getHost(), location.getPort());

					socket.connect(endPoint, 10000);

					initStreams();

					System.out.println(timestamp() + ": Connected to: " + location.getHost() + " port " + location.getPort());

					synchronized (lock) {
						// Set before startThreads(), because the sender leaves its loop if it
						// finds connected false.
						connected = true;
					}

					startThreads();

					synchronized (lock) {
						connecting = false;
					}

					connectionListener.onConnected();

					return;
				}
				catch (UnknownHostException e) {

					System.out.println(timestamp() + ": Failed to connect to server: " + location.getHost() + " on " + location.getPort());
					e.printStackTrace();
				}
				catch (IOException e) {
					System.out.println(timestamp() + ": Failed to connect to server: " + location.getHost() + " on " + location.getPort() + " with error: " + e.getMessage());
				}
			}

			// Reached only when every location failed.
			synchronized (lock) {
				connecting = false;
			}

			// A failed attempt started by send() or an immediate reconnect only clears the flag;
			// any other failure schedules the next retry.
			if (!reconnectRequested) {
				System.out.println(timestamp() + ": Failed to connect to message server, scheduling reconnect");
				scheduleReconnect();
			}
			else {
				reconnectRequested = false;
			}
		}
	}

	/**
	 * Both socket streams are wrapped as UTF-8 text, and outputStreamWriter is kept so
	 * disconnect() can close it as well.
	 */
	private void initStreams() throws IOException {

		System.out.println("Initialising buffers");

		this.reader = new BufferedLineReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8")));
		this.outputStreamWriter = new OutputStreamWriter(socket.getOutputStream(), "utf-8");
		this.writer = new BufferedLineWriter(new BufferedWriter(outputStreamWriter));
	}

	/**
	 * Returns true only when the message was queued, because the write happens later on the sender
	 * thread. When not connected it starts a connection attempt and returns false without queuing,
	 * so the caller must send again.
	 */
	public boolean send(Message message) {

		// The id is assigned before the connection check, so a message refused below still uses up
		// an id.
		if (locations != null) {
			// If this application is a client then set the message id
			synchronized (lock) {
				message.setMessageId(nextMessageId++);
			}
		}

		synchronized (lock) {

			if (!connected) {

				if (Theme.platform.isNetworkAvailable()) {
					this.reconnectRequested = true;
					connect();
				}
				return false;
			}
			else {

				// A message without a user id passes only as a user identification with action 1,
				// 2 or 4, and anything else is refused.
				if (message.getUserId() == 0) {

					if (message.getType() != MessageType.USER_IDENTIFICATION) {
						return false;
					}

					UserIdentificationMessage userIdMessage = (UserIdentificationMessage) message;

					int action = userIdMessage.getAction();

					if (action != 1 && action != 2 && action != 4) {
						return false;
					}
				}

				outgoingQueue.add(message);
				lock.notify();

				return true;
			}
		}
	}

	/**
	 * Must run after initStreams(), since both tasks use reader and writer directly.
	 */
	public void startThreads() {
		new Thread(new MessageReaderTask()).start();
		new Thread(new MessageSenderTask()).start();
	}

	/**
	 * Reads messages until a failure, where each begins with a line holding its type index and the
	 * typed Message then reads its own fields from the same reader. At end of stream readLine
	 * gives null and parseInt throws, which ends the loop like any other error.
	 */
	public class MessageReaderTask implements Runnable {

		@Override
		public void run() {

			try {

				while (true) {

					// The type id is the index of the message type in the
					// enum, so the enum order must match the protocol.
					int typeId = Integer.parseInt(reader.readLine());

					MessageType[] messageTypes = MessageType.values();

					// A non-numeric line has already thrown NumberFormatException; this turns an
					// out-of-range index into a ProtocolException, so a line of 3 selects the
					// fourth MessageType and anything past the last one is refused.
					if (typeId < 0 || typeId >= messageTypes.length) {
						throw new ProtocolException("Unknown message type: " + typeId);
					}

					MessageType messageType = messageTypes[typeId];
					Message message = MessageFactory.create(messageType);
					message.setType(messageType);
					message.readFrom(reader);

					if (mode == 2) {
						// Connection from a client

						System.out.println(timestamp() + " : Incoming Message: " + message);

						// If this is a user identification message then we have
						// to do specific checks and updates
						if (messageType == MessageType.USER_IDENTIFICATION) {

							UserIdentificationMessage userIdentificationMessage = (UserIdentificationMessage) message;

							// The listener sees the identification first, and only if the error
							// code is still 0 afterwards is the connection rebound, with any
							// earlier user reported disconnected before the new one is reported
							// connected.
							connectionListener.onMessage(ServerConnection.this, message);

							if (userIdentificationMessage.getErrorCode() == 0) {

								if (userId != 0) {
									serverListener.onUserDisconnected(ServerConnection.this, userId);
								}

								userId = userIdentificationMessage.getUserId();

								serverListener.onUserConnected(ServerConnection.this, userId);

								if (forwardMessages && userIdentificationMessage.getAction() == 3) {
									serverListener.onMessage(ServerConnection.this, message);
								}
							}
						}
						else {

							// Before identification userId is 0, so only messages that also carry
							// user id 0 pass; any other id is returned with error code 4 through
							// the send queue and reading stops.
							if (message.getUserId() != userId) {
								// The message has the wrong userId so send back
								// a message to say that we have a problem
								message.setErrorCode(4);
								send(message);

								// Stop reading from this connection
								break;
							}
							else {
								connectionListener.onMessage(ServerConnection.this, message);
								if (forwardMessages) {
									serverListener.onMessage(ServerConnection.this, message);
								}
							}
						}
					}
					else if (mode == 3) {
						// Connection to an internal server
						System.out.println("Incoming Message: " + message);

						connectionListener.onMessage(ServerConnection.this, message);
						serverListener.onMessage(ServerConnection.this, message);
					}
					else {
						// This is a message from the server so we deliver
						// it to the local connectionListener
						System.out.println("Incoming Message: " + message);
						connectionListener.onMessage(ServerConnection.this, message);
					}
				}
			}
			catch (Exception e) {

				if (mode == 2) {
					System.out.println(timestamp() + ": Exception reading message from client, shutting down reading thread on userId: " + userId + " with error: " + e.getMessage());
				}
				else if (mode == 3) {
					System.out.println(timestamp() + ": Exception reading message from intenal server, shutting down reading thread. Error: " + e.getMessage());
					e.printStackTrace();
				}
				else {
					System.out.println(timestamp() + ": Exception reading message from server, shutting down reading thread. Error: " + e.getMessage());
				}

				// disconnect() clears reconnecting, so it is saved here and restored below,
				// letting a mode 1 connection retry after a drop it did not ask for.
				boolean resume;
				synchronized (lock) {
					resume = reconnecting;
				}

				disconnect();

				if (mode == 1) {

					synchronized (lock) {
						reconnecting = resume;
					}
					scheduleReconnect();
				}
				else if (mode == 2) {

					// If the user has not been assigned then do nothing
					if (userId > 0) {
						// Only a bound user is reported, since userId stays 0 until an
						// identification succeeds.
						serverListener.onUserDisconnected(ServerConnection.this, userId);
					}
				}
			}
		}
	}

	/**
	 * Takes one message at a time from the queue under lock and writes it outside the lock, so
	 * send() never waits on socket I/O. Exits when it wakes to find the connection closed, or
	 * after a write failure.
	 */
	public class MessageSenderTask implements Runnable {

		@Override
		public void run() {

			while (true) {

				Message message = null;

				synchronized (lock) {

					// Check if the outgoing queue has messages
					if (outgoingQueue.isEmpty()) {
						// wait() releases lock so send() and disconnect() can run, and on waking
						// the flag and queue are checked again because the wake-up may come from
						// disconnect() or be spurious.
						try {
							// Wait for the next message to be added to the
							// outgoingQueue
							lock.wait();
						}
						catch (InterruptedException e) {
							// Ignored
						}

						if (!connected) {
							break;
						}

						if (outgoingQueue.isEmpty()) {
							continue;
						}
					}

					message = outgoingQueue.removeFirst();

					// A message taken after the connection closed is not written and not returned
					// to the listener.
					if (!connected) {
						System.out.println(timestamp() + ": Can not send message " + message + " not currently connected");
						break;
					}
				}

				try {

					if (writer == null)
						System.out.println("messageWriter is null");

					// Each message is written in full, then flushed.
					message.writeTo(writer);
					writer.flush();

					System.out.println(timestamp() + ": Sent Message: " + message);
				}
				catch (Exception e) {

					System.out.println(timestamp() + ": Failed to send message " + message + " with error: " + e.getMessage());
					e.printStackTrace();

					// The same save and restore of reconnecting as in MessageReaderTask, since
					// disconnect() clears it.
					boolean resume;
					synchronized (lock) {
						resume = reconnecting;
					}

					disconnect();

					// Only connections with server locations reconnect
					if (locations != null) {
						synchronized (lock) {
							reconnecting = resume;
						}
						scheduleReconnect();
					}

					break;
				}
			}
		}
	}
}
