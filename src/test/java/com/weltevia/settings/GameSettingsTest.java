/*
 * Each test starts the app and gets a GameSettings from newSettings: a SettingsMenu whose store
 * wraps the default shared preferences and whose game model is a new SlotBank. restart commits the
 * store and builds another such object, so values come back only if they were written through the
 * store. Other tests cover a bucket on its own, the dictionary location preference and the
 * keyboard setting in the live settings menu.
 */
package com.weltevia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.weltevia.androidutil.preferences.SharedPreferencesStore;
import com.weltevia.b.stats.Bucket;
import com.weltevia.b.stats.DateStamp;
import com.weltevia.b.stats.Slot;
import com.weltevia.b.stats.SlotBank;
import com.weltevia.d.settings.AppStart;
import com.weltevia.d.settings.SettingsMenu;
import com.weltevia.dictionary.DictionaryPreferences;
import com.weltevia.dictionary.DictionarySource;
import com.weltevia.dictionary.StorageLocation;
import com.weltevia.game.ui.MainHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Game settings written through a store on the app's preferences and read back, after a commit,
 * through a new store on the same preferences, as after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
	private GameSettings settings;

	@Before
	public void setUp() throws Exception {
		AppStart.launch();
		settings = newSettings();
	}

	private static GameSettings newSettings() throws Exception {
		GameSettings settings = new SettingsMenu();
		// Every object built here wraps the same default preferences, which lets a later one read
		// what an earlier one wrote.
		settings.store = new SharedPreferencesStore(
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), false);
		settings.gameModel = newSlotBank();
		return settings;
	}

	private static SlotBank newSlotBank() throws Exception {
		Constructor<SlotBank> constructor = SlotBank.class.getDeclaredConstructor();
		// setAccessible lets the test call the declared no-argument constructor even if it is not
		// public.
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private GameSettings restart() throws Exception {
		// The commit comes first so the writes reach the preferences before the next settings
		// object reads them.
		settings.store.commit();
		return newSettings();
	}

	@Test
	public void highScoresComeBackInTheirSlot() throws Exception {
		// The result is the new score's position in the slot's ascending order: 40 goes first at
		// 0, 25 goes in front of it at 0, and 60 lands at 2 after 25 and 40.
		assertEquals(0, settings.recordHighScore(3, 40));
		assertEquals(0, settings.recordHighScore(3, 25));
		assertEquals(2, settings.recordHighScore(3, 60));

		GameSettings fresh = restart();
		fresh.loadHighScores();
		Bucket slot = fresh.getGameModel().getSlot(3);
		Slot[] entries = slot.getEntries();
		assertEquals(25, entries[0].level);
		assertEquals(40, entries[1].level);
		assertEquals(60, entries[2].level);
		assertNull(entries[3]);
		assertEquals(3, slot.getUsed());
		// Each entry carries a date stamp equal to the time of a new DateStamp made while the test
		// runs.
		assertEquals(new DateStamp().getTime(), entries[0].stats.getTime());
		// Slot 2 got no score, so its first entry stays empty after loading.
		assertNull(fresh.getGameModel().getSlot(2).getEntries()[0]);
	}

	@Test
	public void fullSlotKeepsTheLowestLevels() {
		// A bucket of capacity three, filled past that to show what it keeps.
		Bucket slot = new Bucket(3);
		assertEquals(0, slot.addItem(50));
		assertEquals(0, slot.addItem(30));
		assertEquals(1, slot.addItem(40));
		assertEquals(0, slot.addItem(20));
		// Traced: 50 goes in, 30 goes before it, 40 goes between them, and 20 at the front pushes
		// out 50; 90 is above all three kept levels, so it returns -1 and is not kept.
		assertEquals(-1, slot.addItem(90));
		assertEquals(20, slot.getEntries()[0].level);
		assertEquals(40, slot.getEntries()[2].level);
		// getUsed counts all five additions, while the average, 30, is taken over the three kept
		// levels 20, 30 and 40.
		assertEquals(5, slot.getUsed());
		assertEquals(30, slot.getAverage());
	}

	@Test
	public void pendingPurchasesAndBalanceSurviveARestart() throws Exception {
		ArrayList<PendingPurchase> pending = new ArrayList<PendingPurchase>();
		pending.add(new PendingPurchase(1201, 300, true));
		pending.add(new PendingPurchase(1202, 150, false));
		// The list and the int go through the store before restart commits them.
		settings.setTempChecksums(pending);
		settings.setWordEncoding(1234);

		GameSettings fresh = restart();
		ArrayList<PendingPurchase> back = fresh.getTempChecksums();
		assertEquals(2, back.size());
		assertEquals(1201, back.get(0).productId);
		assertEquals(300, back.get(0).price);
		assertTrue(back.get(0).withAds);
		assertEquals(1202, back.get(1).productId);
		assertFalse(back.get(1).withAds);
		assertEquals(1234, fresh.getWordEncoding());
	}

	@Test
	public void dictionaryLocationReadsBack() {
		// The dictionary preferences singleton stores and loads both the language code and the
		// storage location.
		DictionaryPreferences.getInstance().savePreference(new DictionarySource("de", StorageLocation.Remote));
		DictionarySource back = DictionaryPreferences.getInstance().loadPreference();
		assertEquals("de", back.getLanguageCode());
		assertEquals(StorageLocation.Remote, back.getLocation());
	}

	@Test
	public void settingsMenuStoresTheKeyboardType() {
		SettingItem keyboardType = null;
		for (OptionGroup group : MainHolder.main.getState().getSettingsMenu().getGroups()) {
			for (SettingItem item : group.getItems()) {
				if (item.getKey().equals("preferences.keyboardType")) {
					keyboardType = item;
				}
			}
		}
		// The keyboard item is found by its key among all groups of the live settings menu, and
		// its source is the sorted list of choices.
		SortedChoiceList choices = (SortedChoiceList) keyboardType.getSource();
		int german = -1;
		for (int i = 0; i < choices.getCount(); i++) {
			// The German QWERTZ choice is found by its label, so the test does not depend on its
			// index.
			if (choices.getLabel(i).endsWith("QWERTZ") && choices.getLabel(i).startsWith("Deutsch")) {
				german = i;
			}
		}
		// Loaded is cleared first, so the final assertion shows that saving the choice sets it
		// again.
		MainHolder.main.getState().setLoaded(false);
		keyboardType.saveValue(german);
		// The stored value is the layout code de, not the label or the index, and getStoredIndex
		// maps it back to the same index.
		assertEquals("de", SettingsRegistry.getInstance().getDefaultStore().getString("preferences.keyboardType", null));
		assertEquals(german, keyboardType.getStoredIndex());
		assertTrue(MainHolder.main.getState().isLoaded());
	}
}
