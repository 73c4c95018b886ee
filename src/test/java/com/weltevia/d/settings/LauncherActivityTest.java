/*
 * Starts the app and checks that home shows the Start text, read from the platform's strings, and
 * lists no person. Tapping where TextRecorder saw that text must open the FilterScreen, which
 * lists the built-in pack's people under its title.
 */
package com.weltevia.d.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltevia.about.StartScreen;
import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LauncherActivityTest {

	@Test
	public void startsHomeAndStartOpensBrowserWithBuiltInPack() {
		Activity activity = ScreenRunner.start();
		assertTrue(MainHolder.main.getCurrentScreen() instanceof StartScreen);
		String start = Theme.platform.getString(Ids.DisplayConstants.startAds);
		TextRecorder home = new TextRecorder(activity);
		// A text's index in texts is also its index in places, which is how its position is found.
		int at = home.texts.indexOf(start);
		assertTrue("home screen shows " + start + ": " + home.texts, at >= 0);
		assertTrue("no person listed before Start", !home.shows("Einstein"));

		float[] place = home.places.get(at);
		// Taps 2 px right of and 2 px above the point recorded for the text.
		ScreenRunner.drag(activity, (int)place[0] + 2, (int)place[1] - 2, (int)place[0] + 2, (int)place[1] - 2);
		ScreenRunner.settle();

		assertTrue(MainHolder.main.getCurrentScreen() instanceof FilterScreen);
		TextRecorder browser = new TextRecorder(activity);
		assertTrue("browser lists the pack's people: " + browser.texts, browser.shows("Einstein"));
		assertTrue("browser's title: " + browser.texts, browser.texts.contains("Famous people"));
	}
}
