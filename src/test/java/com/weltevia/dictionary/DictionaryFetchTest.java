/*
 * Checks the retry path of a dictionary list fetch. A fresh manager, asked for a language that is
 * not built in, reports the list URL and local path through the caller. When the caller then
 * reports the fetch done but the file is gone, the manager asks again from the next server for the
 * same path. Caller only records the arguments of the latest list-fetch request, and its other
 * callbacks do nothing.
 */
package com.weltevia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.weltevia.d.settings.AppStart;
import com.weltevia.storage.ServerUrls;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The fetch the dictionary manager asks of its caller for a language that is not built in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DictionaryFetchTest {

	/** Keeps the last list fetch the manager asks for. */
	private static class Caller implements DictionaryCallback {
		/**
		 * Overwritten on each onListFetchRequired, so after the second load these fields hold only
		 * the retry request.
		 */
		String listUrl;
		String listPath;
		Object request;

		public void onLoadSucceeded() {
		}

		public void onLoadFailed() {
		}

		public void onListFetchRequired(String listUrl, String listPath, Object request) {
			this.listUrl = listUrl;
			this.listPath = listPath;
			this.request = request;
		}

		public void onDictionaryFetchRequired(String dictionaryUrl, String path, Object request) {
		}

		public void onStatusChanged(int status) {
		}
	}

	@Test
	public void anUnreadableFetchedListIsFetchedAgainFromTheNextServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStart.launch();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// A manager with no dictionary read yet
		Field instance = DictionaryManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null makes the next getInstance call build a new manager.
		instance.set(null, null);
		Caller caller = new Caller();
		DictionaryManager.getInstance().loadDictionary(null, "de", caller);
		String firstUrl = caller.listUrl;
		String listPath = caller.listPath;
		assertNotNull(firstUrl);

		// The fetch reports success, but nothing readable lies at the list path.
		new File(listPath).delete();
		// The request object handed back in the first callback is passed in again, with true
		// reporting the fetch as finished, so the manager carries on with that same request.
		DictionaryManager.getInstance().loadDictionaryList(caller.request, caller, true);

		// The retried URL differs from the first only in its server part, server 0 swapped for
		// server 1, while the path stays and the request's retry count rises to 1.
		assertEquals(firstUrl.replace(ServerUrls.getServerUrl(0), ServerUrls.getServerUrl(1)), caller.listUrl);
		assertEquals(listPath, caller.listPath);
		assertEquals(1, ((DictionaryRequest) caller.request).getRetryCount());
	}
}
