/*
 * Tests how applyLanguage picks the main, backup and English string tables and records the choice.
 * setUp installs a platform whose openAsset serves tables from the tables map ahead of the shipped
 * assets, and it clears any stored choice. Each test stores a language code, builds tables that
 * each hold only a few ids, and applies the language. It then checks the resolved strings, the
 * codes in AppRegistry and what was written back to the store.
 */
package com.weltevia.storage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.weltevia.androidutil.platform.AndroidPlatform;
import com.weltevia.androidutil.preferences.PreferenceStoreFactory;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.Theme;
import com.weltevia.resources.ResourceStream;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The UI strings as the platform loads them (applyLanguage with the profile id): English from the
 * shipped asset, other languages from tables this test supplies, which leave most ids null.
 */
@RunWith(RobolectricTestRunner.class)
public class StringLoaderTest {
	/**
	 * Maps an asset name such as "bg_strings" to the bytes served in place of that asset. JUnit
	 * makes a new test instance for each test, so entries never carry over to the next test.
	 */
	private final Map<String, byte[]> tables = new HashMap<String, byte[]>();
	private AndroidPlatform platform;
	private PreferenceStore store;

	@Before
	public void setUp() {
		AppRegistry.registerAll();
		AppRegistry.selectProfile(5);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Names that are not in tables fall through to the real asset. So "en_strings" is always
		// the shipped English table, and table() can read its count.
		platform = new AndroidPlatform(activity) {
			@Override
			public InputSource openAsset(String name, String path, int format) {
				byte[] table = tables.get(name);
				return table == null ? super.openAsset(name, path, format) : new ResourceStream(new ByteArrayInputStream(table), false);
			}
		};
		Theme.apply(platform);
		Environment2.factory = platform;
		SettingsRegistry.getInstance().setSource(new PreferenceStoreFactory(activity));
		// Taken after setSource, so the store is backed by the activity's preferences.
		store = SettingsRegistry.getInstance().getDefaultStore();
		// The registry keeps the first default store for the whole process, so earlier tests'
		// choices are removed.
		clearChoice();
	}

	/** Later tests start the app, which must find English, not a language this test supplied. */
	@After
	public void clearChoice() {
		// Null is stored for both keys, so every test after this one starts with no choice, as the
		// first test expects.
		store.putString(LanguageManager.mainCodeKey, null);
		store.putString(LanguageManager.backupCodeKey, null);
	}

	/** A table as long as the English one, holding only the given id and text pairs. */
	private byte[] table(Object... idsAndTexts) throws IOException {
		// The shipped table starts with its string count as an unsigned short. Copying that count
		// makes every supplied table cover the same ids as English.
		int count = new BinaryReader(null).readUShort(platform.openAsset("en_strings", "strings", 5));
		// Ids run from 1 to count, so slot 0 is never written.
		String[] texts = new String[count + 1];
		// Arguments come in id and text pairs. An odd count of arguments, or an id above count,
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			texts[(Integer) idsAndTexts[i]] = (String) idsAndTexts[i + 1];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The count is written as two bytes, high byte first. A count of 300 gives 0x01, 0x2C.
		ObfuscatedWriter.writeBytes(os, new byte[] { (byte) (count >> 8), (byte) count });
		for (int id = 1; id <= count; id++) {
			byte[] utf8 = texts[id] == null ? null : texts[id].getBytes("UTF-8");
			// A length of 0xFFFF marks an id with no text, and no text bytes follow it. "Да" is 4
			// bytes in UTF-8, so it is written as 0x00, 0x04 followed by those four bytes.
			int len = utf8 == null ? 0xFFFF : utf8.length;
			ObfuscatedWriter.writeBytes(os, new byte[] { (byte) (len >> 8), (byte) len });
			if (utf8 != null)
				ObfuscatedWriter.writeBytes(os, utf8);
		}
		return os.toByteArray();
	}

	@Test
	public void withNoStoredChoiceTheDeviceLanguageIsLoadedAndStored() {
		// No choice is stored, so the device locale is used. Under Robolectric that is en_US: the
		// full code is stored as the main choice and its language "en" as the backup.
		platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);

		assertEquals("Yes", platform.getString(DisplayConstants.yesKey));
		assertEquals("English", platform.getString(DisplayConstants.languageEnglish));
		assertEquals("en", AppRegistry.languageCode);
		assertEquals("en_US", store.getString(LanguageManager.mainCodeKey, null));
		assertEquals("en", store.getString(LanguageManager.backupCodeKey, null));
	}

	@Test
	public void missingStringsComeFromTheLanguagesFallbackThenFromEnglish() throws IOException {
		// Only the main choice is set. The test expects "ru" as Bulgarian's fallback, so "no"
		// comes from the ru table and "languageEnglish" comes from English.
		store.putString(LanguageManager.mainCodeKey, "bg");
		tables.put("bg_strings", table(DisplayConstants.yesKey, "Да"));
		tables.put("ru_strings", table(DisplayConstants.yesKey, "Да (ru)", DisplayConstants.noKey, "Нет"));

		platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);

		assertEquals("Да", platform.getString(DisplayConstants.yesKey));
		assertEquals("Нет", platform.getString(DisplayConstants.noKey));
		assertEquals("English", platform.getString(DisplayConstants.languageEnglish));
		assertEquals("bg", AppRegistry.languageCode);
		assertEquals("ru", AppRegistry.fallbackLanguageCode);
		assertEquals("ru", store.getString(LanguageManager.backupCodeKey, null));
	}

	/** A language the settings offer whose table does not ship reads as wholly missing. */
	@Test
	public void aLanguageWithNoTableComesFromItsBackup() throws IOException {
		// No "da_strings" entry is put, so every id resolves through the stored backup "fr" first
		// and then through English.
		store.putString(LanguageManager.mainCodeKey, "da");
		store.putString(LanguageManager.backupCodeKey, "fr");
		tables.put("fr_strings", table(DisplayConstants.yesKey, "Oui"));

		platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);

		assertEquals("Oui", platform.getString(DisplayConstants.yesKey));
		assertEquals("English", platform.getString(DisplayConstants.languageEnglish));
		assertEquals("da", AppRegistry.languageCode);
	}

	@Test
	public void aStoredBackupLanguageAndCountryAreUsed() throws IOException {
		// The language part "de" picks the table, and the country part "AT" is expected to end up
		// in AppRegistry.buildChannel.
		store.putString(LanguageManager.mainCodeKey, "de_AT");
		store.putString(LanguageManager.backupCodeKey, "fr");
		tables.put("de_strings", table(DisplayConstants.yesKey, "Ja"));
		tables.put("fr_strings", table(DisplayConstants.noKey, "Non"));

		platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);

		assertEquals("Ja", platform.getString(DisplayConstants.yesKey));
		assertEquals("Non", platform.getString(DisplayConstants.noKey));
		assertEquals("English", platform.getString(DisplayConstants.languageEnglish));
		assertEquals("fr", AppRegistry.fallbackLanguageCode);
		assertEquals("AT", AppRegistry.buildChannel);
	}
}
