/*
 * Tracks a points balance and a per-reason ledger of net changes, saving both through GameSettings
 * and reporting them as EcommerceMessages handed to the RecordSink. init must run before
 * getInstance returns anything but null, and later init calls are ignored. The constructor
 * registers the currency store screen as both change listener and purchase handler. addPoints and
 * removePoints update the ledger, save the balance and notify listeners. onEvent applies server
 * replies: it subtracts confirmed changes from the ledger, credits pushed amounts and reconciles
 * the balance. reset either wipes the ledger or resends it, then asks for the server balance.
 */
package com.weltevia.b.stats;

import com.weltevia.messages.EcommerceMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageListener;
import com.weltevia.protocol.MessageType;
import com.weltevia.settings.GameSettings;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.about.CurrencyBuyScreen;

import java.util.ArrayList;
import java.util.Date;

public class BalanceManager implements MessageListener {

	private static BalanceManager instance;
	private GameSettings settings;
	private RecordSink sink;
	private CurrencyBuyScreen currencyScreen;
	private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private int points;
	private Date lastRecorded;
	private boolean resetMode;
	private boolean changedLocally;
	/**
	 * Minimum gap between balance records sent by reset(false).
	 */
	public static int stepMs = 60 * 60 * 1000; // one hour
	/**
	 * Parallel to values: values[i] is the net unconfirmed amount for names.get(i), and the
	 * constructor and updateName keep both the same length.
	 */
	private ArrayList<String> names;
	private int[] values;
	private boolean namesChanged;
	/**
	 * Shared zero-length array used whenever the ledger becomes empty.
	 */
	public static final int[] EMPTY = new int[] {};

	public interface ChangeListener {
		void onBalanceChanged(int amount, boolean isFresh);
	}

	private BalanceManager(GameSettings settings, RecordSink sink) {
		this.settings = settings;
		this.sink = sink;
		this.points = settings.getWordEncoding();
		this.currencyScreen = new CurrencyBuyScreen();
		addListener((ChangeListener) currencyScreen);
		currencyScreen.setPurchaseHandler(this);
		names = settings.getReasons();
		int[] data = settings.getWorkingData();

		// trim names and values to the same length
		if (names.size() > data.length) {
			names = new ArrayList<String>(names.subList(0, data.length));
		} else {
			if (data.length > names.size()) {
				int[] aux = new int[names.size()];
				for (int i = 0; i < names.size(); i++)
					aux[i] = data[i];
				data = aux;
			}
		}
		values = data;
	}

	public static void init(GameSettings settings, RecordSink sink) {
		if (instance == null)
			instance = new BalanceManager(settings, sink);
	}

	public static BalanceManager getInstance() {
		return instance;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Listeners get the whole new balance with isFresh false, whereas addPoints and removePoints
	 * pass the delta with isFresh true.
	 */
	public void setPoints(int aPoints) {
		points = aPoints;
		settings.setWordEncoding(aPoints);
		notifyListeners(aPoints, false);
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners(int amount, boolean isFresh) {
		for (ChangeListener target : listeners)
			target.onBalanceChanged(amount, isFresh);
	}

	/**
	 * onEvent calls this with adjust false for pushed credits, so they reach the balance without
	 * entering the ledger.
	 */
	public void addPoints(int amount, boolean report, String reason, String txId, boolean adjust) {
		changedLocally = true;
		points += amount;
		if (adjust)
			updateName(amount, reason, false);
		settings.setWordEncoding(points);

		if (report) {
			int listenerId = SessionManager.getInstance().getUserId();
			EcommerceMessage message = new EcommerceMessage(listenerId, 3, amount, reason);
			message.setTransactionId(txId);
			sink.accept(message);
		}

		notifyListeners(amount, true);
	}

	public void recordPoints() {
		int listenerId = SessionManager.getInstance().getUserId();
		EcommerceMessage message = new EcommerceMessage(listenerId, 1);
		message.setBalance(points);
		sink.accept(message);
	}

	public void removePoints(int amount, boolean sync, String reason) {
		changedLocally = true;
		points -= amount;
		int listenerId = SessionManager.getInstance().getUserId();
		// Negated after the subtraction, so the ledger, the message and the listeners all see a
		// negative delta. For example, removePoints(50, ...) records -50.
		amount *= -1;
		updateName(amount, reason, false);
		settings.setWordEncoding(points);
		if (sync)
			sink.accept(new EcommerceMessage(listenerId, 3, amount, reason));
		notifyListeners(amount, true);
	}

	/**
	 * A null reason changes nothing. An unknown reason is appended with its amount; a known one is
	 * summed. An entry that reaches 0 is dropped from both lists. For example, names [a,b,c] with
	 * values [5,-3,2] plus (3,"b") become [a,c] and [5,2].
	 */
	private void updateName(int amount, String reason, boolean external) {
		if (reason != null) {
			int nameIndex = names.indexOf(reason);
			if (nameIndex == -1) {
				int nextIndex = values.length;
				int[] tmp = new int[values.length + 1];
				for (int i = 0; i < values.length; i++)
					tmp[i] = values[i];
				values = tmp;
				values[nextIndex] = amount;
				names.add(reason);
				namesChanged = true;
			} else {
				values[nameIndex] += amount;
				if (values[nameIndex] == 0) {
					names.remove(names.get(nameIndex));

					if (values.length == 1) {
						values = EMPTY;
					} else {
						int[] tmp = new int[values.length - 1];
						int j = 0;
						for (int i = 0; i < values.length; i++)
							if (i != nameIndex) {
								tmp[j] = values[i];
								j++;
							}
						values = tmp;
					}

					namesChanged = true;
				}
			}
			// Reasons are saved only when the name list changed, but values are saved on every
			// call.
			if (namesChanged) {
				settings.setReasons(names);
				namesChanged = false;
			}
			settings.setWorkingData(values);
		}
	}

	public void showStore(Screen screen) {
		currencyScreen.setParentScreen(screen);

		MainHolder.main.showScreen(currencyScreen);
	}

	@Override
	public void onEvent(Message data) {
		if (data.getType() == MessageType.ECOMMERCE) {
			EcommerceMessage message = (EcommerceMessage) data;
			if (data.getErrorCode() == 0) {
				// A non-push action 3 reply confirms a reported change, so its amount is taken
				// back out of the ledger entry that addPoints or removePoints put in.
				if (message.getAction() == 3 && !data.isPush())
					updateName(-message.getAmount(), message.getReason(), true);
				if (message.getAction() == 3) {
					if (message.isPush()) {
						addPoints(message.getAmount(), false, message.getReason(), message.getTransactionId(), false);
					}
				} else {
					if (message.getAction() == 1) {

						// A differing server balance replaces the local one in resetMode, or when
						// nothing changed locally since the last hourly record; otherwise the
						// local value is kept.
						if (points != message.getBalance()) {
							if (resetMode)
								setPoints(message.getBalance());
							else if (changedLocally)
								;
							else
								setPoints(message.getBalance());
						}

					}
				}
			}
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * full clears and saves an empty ledger, enters resetMode and requests the balance. Otherwise
	 * each ledger entry is resent as an action 3 message, and the balance is requested at most
	 * once per stepMs.
	 */
	public void reset(boolean full) {
		int current = SessionManager.getInstance().getUserId();
		if (full) {
			names.clear();
			values = EMPTY;
			settings.setReasons(names);
			settings.setWorkingData(values);
			resetMode = true;
			recordPoints();
		} else {
			int i = 0;
			if (names.size() > 0)
				for (String name : names) {
					sink.accept(new EcommerceMessage(current, 3, values[i],
							names.get(i)));
					i++;
				}
			Date now = new Date();
			// For example, if the last record was 30 minutes ago nothing is sent; at 60 minutes
			// changedLocally clears and a new record goes out.
			if (lastRecorded == null || now.getTime() - lastRecorded.getTime() >= stepMs) {
				lastRecorded = now;
				changedLocally = false;
				recordPoints();
			}
		}
	}

}
