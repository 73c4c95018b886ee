/*
 * Stores preferences before each start, as an earlier run of the app would leave them, then drives
 * the launcher by tapping texts found through TextRecorder. ScreenRunner.start clears the settings
 * registry, so each start reads the preferences committed just before it. The tests check which
 * page or dialog the start shows, the intents that Yes and the Apps page's buttons start, and the
 * flag that Yes stores.
 */
package com.weltevia.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltevia.about.StartScreen;
import com.weltevia.about.WhatsNewPage;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.settings.SettingsRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the app shows of itself and its family, from the launcher: the what's-new page after an
 * update, the promo dialog, and the about page's Apps page with its store buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PromotionTest {
	private SharedPreferences.Editor prefs;

	@Before
	public void setUp() {
		// Each test commits its values through this editor before calling ScreenRunner.start.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Taps the middle of the first line of a text as the screen last drew it. */
	private static void tap(Activity activity, String text, int below) {
		TextRecorder screen = new TextRecorder(activity);
		// Fails with the shown texts when the wanted text is absent.
		assertTrue(text + " in " + screen.texts, screen.texts.contains(text));
		// below moves the tap down by that many pixels, for a button drawn under its caption.
		float[] place = screen.places.get(screen.texts.indexOf(text));
		ScreenRunner.drag(activity, (int) place[0] + 2, (int) place[1] - 2 + below, (int) place[0] + 2, (int) place[1] - 2 + below);
		ScreenRunner.settle();
	}

	@Test
	public void aStartAfterAnUpdateShowsWhatsNewUntilClosed() {
		// A stored version name of 0.9, where the page shows version 1.0, makes the start open the
		// what's-new page.
		prefs.putString("newMessage.versionName", "0.9").commit();
		Activity activity = ScreenRunner.start();

		assertTrue(MainHolder.main.getCurrentScreen() instanceof WhatsNewPage);
		TextRecorder page = new TextRecorder(activity);
		assertTrue(page.texts.toString(), page.shows("Version 1.0") && page.shows("New in this version")
				&& page.shows("Get People from the store:") && page.texts.containsAll(Arrays.asList("Free", "Full version")));

		tap(activity, "Close", 0);
		assertTrue(MainHolder.main.getCurrentScreen() instanceof StartScreen);
	}

	@Test
	public void theDueSharePromoAsksInWordsAndYesSharesTheAppsLinks() {
		// Rate and Products were answered before; Share has been launched often and long enough.
		prefs.putBoolean("dont_show_again", true).putBoolean("Products_dont_show_again", true)
				.putLong("Share_launch_count", 5).putLong("Share_date_firstlaunch", 1).commit();
		// With Rate and Products already answered, the dialog shown at start is the Share one.
		Activity activity = ScreenRunner.start();

		TextRecorder dialog = new TextRecorder(activity);
		assertTrue(dialog.texts.toString(), dialog.shows("tell your friends")
				&& dialog.texts.containsAll(Arrays.asList("Yes", "No, thanks", "Later")));
		// Yes starts a chooser over a send intent whose subject and text name the app and its
		// links.
		tap(activity, "Yes", 0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Have a look: People", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Have a look at People\nGoogle Play: http://bit.ly/lumora-people-play\nWeb: http://bit.ly/lumora-people",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// After Yes, the Share promo is marked not to be shown again.
		assertTrue(SettingsRegistry.getInstance().getDefaultStore().getBoolean("Share_dont_show_again", false));
	}

	@Test
	public void theAppsPageListsTheOtherTenAppsAndOpensTheirStorePages() {
		Activity activity = ScreenRunner.start();
		ScreenRunner.drag(activity, 270, 936, 270, 936); // the about tile
		ScreenRunner.settle();
		// Download on the about page opens the Apps page.
		tap(activity, "Download", 0);

		// The first row's free edition button, under its caption
		tap(activity, "Free", 80);
		// The first row's Free button starts a view intent for that app's store page.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.weltevia.wordfinder", store.getDataString());

		Set<String> shown = new HashSet<String>();
		// Texts are gathered before each upward swipe of 400 px. The loop ends once Picture Quiz
		// has been gathered, or after 20 swipes.
		for (int i = 0; i < 20 && !shown.contains("Picture Quiz"); i++) {
			shown.addAll(new TextRecorder(activity).texts);
			ScreenRunner.drag(activity, 270, 800, 270, 400);
		}
		// All ten other apps must have appeared somewhere across the pages seen.
		List<String> others = Arrays.asList("Word Finder", "Word Search", "Crossword", "Word Quiz", "Word Puzzle",
				"Word Puzzle Kids", "Quick Crossword", "Cryptic Crossword", "Crossword Collection", "Picture Quiz");
		assertTrue(shown.toString(), shown.containsAll(others));
		assertFalse("the app does not list itself", shown.contains("People"));
	}
}
