/*
 * Drives a pack download end to end against a local HTTP server. Before each test the server
 * serves files from a temporary folder, and a system property points the app's downloads at it.
 * After each test the server stops and the property is removed. Each test launches the app with
 * one catalog pack, then fetch waits on the app's notifier until it reports completion or a
 * failure text.
 */
package com.weltevia.game.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.weltevia.b.stats.Notifier;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.d.settings.LauncherActivity;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.messages.Pack;
import com.weltevia.server.DownloadServerStandIn;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.UserStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A pack fetched by the app's RecordLoader (logWithItem, GameStorageManager.downloadPack) from the
 * download stand-in lands in the app's games folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DownloadServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which getPort reads back to build the base
		// URL.
		server = new DownloadServerStandIn(0, folder.getRoot());
		System.setProperty("weltevia.downloads", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("weltevia.downloads");
	}

	private RecordSink sink;

	/** Starts the app with permission to store packs, its catalog holding one pack. */
	private Pack launchWithPack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(LauncherActivity.class).setup();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		sink = MainHolder.main.getRecordSink();
		sink.removeEvent("FP");
		Pack pack = new Pack();
		pack.setProductId(1000000);
		pack.setAppAbbrev("FP");
		pack.setAppColor("FP");
		pack.setLanguage("en");
		pack.setCountry("US");
		// The pack is registered under the same FP key that fetch passes to logWithItem, with the
		// same product id 1000000.
		ProductCatalog.forKey("FP").addPack(pack);
		return pack;
	}

	private int lastCode;
	private String failure;

	/** Fetches the pack as the app does, keeping the last progress code and the failure text. */
	private void fetch() throws Exception {
		// One count releases the wait on whichever comes first, a failure text or code 100; other
		// codes only update lastCode.
		final CountDownLatch done = new CountDownLatch(1);
		sink.logWithItem("FP", null, 1000000, new Notifier() {
			@Override
			public void onText(String message) {
				failure = message;
				done.countDown();
			}

			@Override
			public void onCode(int code) {
				lastCode = code;
				if (code == 100)
					done.countDown();
			}
		});
		// Fails the test if neither arrives within ten seconds, instead of letting it hang.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void downloadedPackIsWrittenToTheGamesFolder() throws Exception {
		Pack pack = launchWithPack();
		// Twenty thousand bytes of i times 31, cut to a byte, give varied content, so a shortened
		// or reordered copy fails the array comparison.
		byte[] zip = new byte[20000];
		for (int i = 0; i < zip.length; i++)
			zip[i] = (byte) (i * 31);
		// The served file sits under the server's root at the pack's path for the /Resources base
		// with -1 as the last argument, and its parent folders are created first so the write can
		// succeed.
		File served = new File(folder.getRoot(), StorageUtils.packPath("/Resources", pack, -1));
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), zip);

		fetch();
		// The failure text, if any, becomes the assertion message, showing why code 100 was not
		// reached.
		assertEquals(failure, 100, lastCode);
		// The copy is expected in the Games storage app path, under an FP folder, with a file name
		// built from the same product id and -1.
		File stored = new File(new UserStorage("Games").getAppPath() + "/FP/" + StorageUtils.packFileName(1000000, -1));
		assertArrayEquals(zip, Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void aPackNoServerHoldsIsReportedWithTheLastServerTried() throws Exception {
		Pack pack = launchWithPack();

		fetch();

		// Each of the servers is tried in turn; the report names the last one, not a missing one.
		String lastUrl = System.getProperty("weltevia.downloads") + StorageUtils.packPath("/Resources", pack, -1);
		// The expected URL is the server base plus the same pack path the first test serves, here
		// with no file behind it.
		assertEquals("Failed to download from url: " + lastUrl, failure);
	}
}
