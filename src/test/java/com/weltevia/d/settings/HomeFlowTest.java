package com.weltevia.d.settings;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.weltevia.about.SettingsPage;
import com.weltevia.about.StartScreen;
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
 * settings page and BACK returns; showing no screen builds a new home.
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
		assertSame(home, main.getCurrentScreen());
	}

	@Test
	public void showingNoScreenBuildsANewHome() {
		ScreenRunner.start();
		MainScreen main = MainHolder.main;
		Screen home = main.getCurrentScreen();
		main.showScreen(main.getTopScreen());

		main.showScreen(null);

		assertTrue(main.getCurrentScreen() instanceof StartScreen);
		assertNotSame(home, main.getCurrentScreen());
		assertSame(main.getMainScreen(), main.getCurrentScreen());
	}
}
