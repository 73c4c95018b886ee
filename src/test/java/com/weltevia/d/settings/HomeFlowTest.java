/*
 * Starts the app for each test through ScreenRunner.start and drives the home screen with key
 * events and with taps at fixed pixel positions. Each step is followed by settle, so the screen
 * has changed before the current screen is checked. Screens are compared by identity: BACK must
 * return the very same home object, while showScreen(null) must build a different one.
 */
package com.weltevia.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.weltevia.about.AboutScreen;
import com.weltevia.about.SettingsPage;
import com.weltevia.about.StartScreen;
import com.weltevia.game.ui.HelpScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.MainScreen;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The root controller's home flow as the launcher runs it: MENU on the StartScreen opens the
 * settings page and BACK returns; the tiles open help, the share chooser and the about page;
 * showing no screen builds a new home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeFlowTest {

	@Test
	public void menuOnHomeOpensSettingsAndBackReturns() {
		Activity activity = ScreenRunner.start();
		MainScreen main = MainHolder.main;
		Screen home = main.getCurrentScreen();

		ScreenRunner.key(activity, KeyEvent.KEYCODE_MENU);
		ScreenRunner.settle();
		Screen settings = main.getCurrentScreen();
		assertTrue(settings instanceof TitledScreen);
		assertTrue(((TitledScreen) settings).getContent() instanceof SettingsPage);

		ScreenRunner.key(activity, KeyEvent.KEYCODE_BACK);
		ScreenRunner.settle();
		// BACK from settings brings back the same home screen object, not a new one.
		assertSame(home, main.getCurrentScreen());
	}

	@Test
	public void homeTilesOpenHelpShareAndAbout() {
		Activity activity = ScreenRunner.start();
		MainScreen main = MainHolder.main;
		Screen home = main.getCurrentScreen();

		// The 360x640 dp screen at hdpi's 1.5 scale is 540x960 pixels, so x 270 is its middle;
		// equal start and end points make a tap.
		ScreenRunner.drag(activity, 270, 785, 270, 785);
		ScreenRunner.settle();
		assertTrue(main.getCurrentScreen() instanceof HelpScreen);
		TextRecorder help = new TextRecorder(activity);
		// Help must show both topics; if it does not, the message lists the texts that were found.
		assertTrue(help.texts.toString(), help.shows("Searching by name") && help.shows("Look up"));
		ScreenRunner.key(activity, KeyEvent.KEYCODE_BACK);
		ScreenRunner.settle();
		assertSame(home, main.getCurrentScreen());

		ScreenRunner.drag(activity, 270, 886, 270, 886);
		ScreenRunner.settle();
		// The share tile starts no screen of the app but an activity: a chooser that wraps a send
		// intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// y 936, near the bottom edge, is the about tile.
		ScreenRunner.drag(activity, 270, 936, 270, 936);
		ScreenRunner.settle();
		assertTrue(main.getCurrentScreen() instanceof AboutScreen);
	}

	@Test
	public void showingNoScreenBuildsANewHome() {
		ScreenRunner.start();
		MainScreen main = MainHolder.main;
		Screen home = main.getCurrentScreen();
		// After the top screen is shown, showScreen(null) must make a new StartScreen, which also
		// becomes the main screen.
		main.showScreen(main.getTopScreen());

		main.showScreen(null);

		assertTrue(main.getCurrentScreen() instanceof StartScreen);
		assertNotSame(home, main.getCurrentScreen());
		assertSame(main.getMainScreen(), main.getCurrentScreen());
	}
}
