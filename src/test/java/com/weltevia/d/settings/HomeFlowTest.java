package com.weltevia.d.settings;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.about.SettingsPage;
import com.weltevia.about.StartScreen;
import com.weltevia.baseandroid.R;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.MainScreen;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.widget.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The root controller's home flow as the launcher runs it: BackgroundScreen shows the StartScreen,
 * its Start button opens the browser board, MENU opens the settings page and BACK returns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeFlowTest {

	@Test
	public void startButtonOpensTheBrowser() throws Exception {
		Activity activity = ScreenRunner.start();
		MainScreen main = MainHolder.main;
		Screen home = main.getCurrentScreen();
		assertTrue(home instanceof StartScreen);

		java.lang.reflect.Field field = StartScreen.class.getDeclaredField("mainButton");
		field.setAccessible(true);
		Component start = (Component) field.get(home);
		tap(activity, start.getLeft() + start.getWidth() / 2, start.getTop() + start.getHeight() / 2);

		assertTrue(main.getCurrentScreen() instanceof FilterScreen);
		assertSame(main.getTopScreen(), main.getCurrentScreen());
	}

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

	/** Waits out the controller's touch debounce after a screen is shown, then taps the view. */
	private static void tap(Activity activity, int x, int y) throws InterruptedException {
		Thread.sleep(400);
		View view = activity.findViewById(R.id.main_view);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		ScreenRunner.settle();
	}
}
