/*
 * Runs the app's server link against a game server started on port 0, with fresh static state for
 * every test. startServerAndApp clears the manager, catalog and settings-registry instances and
 * starts LauncherActivity. It then initialises BalanceManager, PurchaseManager and SessionManager
 * on the board's game record and record sink, and registers each as a message listener on the
 * board. Each test drives the managers, then polls with await until the server's answer shows in
 * settings, the balance or a catalog; await idles the main looper so that replies are handed on.
 */
package com.weltevia.b.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltevia.d.settings.LauncherActivity;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.messages.Product;
import com.weltevia.server.GameServerStandIn;
import com.weltevia.settings.GameSettings;
import com.weltevia.settings.SettingsRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own server link (SessionManager, BalanceManager, PurchaseManager over its RecordLoader
 * and ServerConnection) against the game server stand-in, joined as GameScreen.startGame joins it
 * for apps with special sets.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {

	private GameServerStandIn server;
	private RecordSink sink;
	private GameSettings settings;
	private SessionManager session;
	/**
	 * Every state reported to the session listener, in order; the tests check counts of a state
	 * and the last entry. Being an instance field, it starts empty for each test.
	 */
	private final ArrayList<Integer> states = new ArrayList<Integer>();

	@Before
	public void startServerAndApp() throws Exception {
		server = new GameServerStandIn(0, new File("stubs/com/weltevia/server/products.tsv"));
		System.setProperty("weltevia.server", "127.0.0.1:" + server.getPort());
		// The managers are process-wide singletons: each test starts from none.
		for (Class<?> type : new Class<?>[] { SessionManager.class, BalanceManager.class, PurchaseManager.class }) {
			setStatic(type, "instance", null);
		}
		// ProductCatalog keeps its catalogs per key in this static map, so an empty map means no
		// catalog filled by an earlier test is found.
		setStatic(ProductCatalog.class, "instances", new HashMap<String, ProductCatalog>());
		// and from no stored preferences (credentials, balance)
		setStatic(SettingsRegistry.class, "instance", null);

		// setup takes the activity through create, start and resume. Its top screen is the
		// GameScreen whose record and sink all three managers share.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		GameScreen board = (GameScreen) MainHolder.main.getTopScreen();
		sink = MainHolder.main.getRecordSink();
		settings = board.getGameRecord();
		// Each manager is initialised before getInstance is read, so the listener added to the
		// board is the instance that init just made.
		BalanceManager.init(settings, sink);
		board.addMessageListener(BalanceManager.getInstance());
		PurchaseManager.init(settings, sink);
		board.addMessageListener(PurchaseManager.getInstance());
		SessionManager.init(settings, sink);
		session = SessionManager.getInstance();
		board.addMessageListener(session);
		session.addListener(new SessionManager.SessionListener() {
			@Override
			public void onState(int state) {
				states.add(state);
			}

			@Override
			public void onAccount(Account account) {
			}
		});
		sink.removeEvent("FP");
	}

	@After
	public void stop() throws Exception {
		// The record sink is stopped before the server it talks to.
		sink.stop();
		server.stop();
		System.clearProperty("weltevia.server");
	}

	/**
	 * Writes a private static field by reflection; the owner is null because the field is static.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, where the client hands on what the server sends, until done. */
	private static void await(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s of sleeping in
		// all. The condition is checked before each round, so one that already holds costs
		// nothing.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.call());
	}

	private void logIn() throws Exception {
		// The count is taken before connecting, so a second login waits for a new report of state
		// 3 rather than the one left by the first login.
		final int before = count(3);
		session.connect();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(3) > before;
			}
		});
	}

	private int count(int state) {
		int n = 0;
		for (int s : states) {
			if (s == state)
				n++;
		}
		return n;
	}

	@Test
	public void newUserLogsInThenLogsInAgainWithTheStoredCredentials() throws Exception {
		logIn();
		int userId = session.getUserId();
		assertTrue(userId != 0);
		assertNotNull(settings.getExtraChecksum1());

		// Stopping the sink ends the first session; the second login must reach the same user id
		// from what settings kept.
		sink.stop();
		logIn();

		assertEquals(userId, session.getUserId());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		logIn();
		sink.stop();
		// Keeps the stored first value and replaces the second with one the server never issued.
		settings.setExtraChecksums(settings.getExtraChecksum1(), "not-the-password");

		session.connect();
		// Waits for the first report of state 1, which must then also be the latest state
		// reported.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(1) == 1;
			}
		});

		assertEquals(1, (int) states.get(states.size() - 1));
	}

	@Test
	public void coinsEarnedBeforeConnectingReachTheServerAfterLogin() throws Exception {
		final BalanceManager balance = BalanceManager.getInstance();
		// 50 coins are earned before any session exists.
		balance.addPoints(50, true, "EARN", null, true);

		logIn();
		// The reason total is sent again on login and kept until the server acknowledges it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return settings.getReasons().isEmpty();
			}
		});
		// Zeroing and resetting the local balance shows where the coins come from: the next wait
		// only ends when the points are back at 50.
		balance.setPoints(0);
		balance.reset(true);

		await(new Callable<Boolean>() {
			public Boolean call() {
				return balance.getPoints() == 50;
			}
		});
	}

	@Test
	public void productListIsReadIntoTheCatalogInOrder() throws Exception {
		logIn();
		final ProductCatalog catalog = ProductCatalog.forKey("FP");

		await(new Callable<Boolean>() {
			public Boolean call() {
				return catalog.getPacks().size() == 3;
			}
		});

		// en-GB sorts before en-US.
		Product first = catalog.getPacks().get(0);
		assertEquals(1000360, first.getProductId());
		assertEquals("GB", first.getCountry());
		assertEquals(500, first.getPrice());
	}

	@Test
	public void packBoughtWithCoinsIsOwned() throws Exception {
		logIn();
		final ProductCatalog catalog = ProductCatalog.forKey("FP");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return catalog.getPack(1000180) != null;
			}
		});
		// 600 coins are added under an order id so that the account can pay for the pack.
		BalanceManager.getInstance().addPoints(600, true, "IAP", "order-1", true);

		PurchaseManager.getInstance().purchase(catalog.getPack(1000180), false);
		// Acknowledged purchases leave the pending list.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return settings.getTempChecksums().isEmpty();
			}
		});
		// Owned products are requested only after the purchase has left the pending list.
		PurchaseManager.getInstance().requestOwnedProducts();

		await(new Callable<Boolean>() {
			public Boolean call() {
				return catalog.isOwned(1000180);
			}
		});
		// 600 added and 100 left means the purchase took 500 coins.
		assertEquals(100, BalanceManager.getInstance().getPoints());
	}
}
