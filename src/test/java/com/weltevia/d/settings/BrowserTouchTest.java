package com.weltevia.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weltevia.f.preferences.WordEntry;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.ui.widget.TextField;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The people browser used by touch as a person would, at the screen positions ScreenRunner's
 * pictures show (540x960): Start on home, the search field, the keypad, the toggles and the rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BrowserTouchTest {
	private Activity activity;
	private FilterScreen browser;

	@Before
	public void setUp() {
		activity = ScreenRunner.start();
		tap(270, 380);
		browser = (FilterScreen) MainHolder.main.getCurrentScreen();
	}

	/** A tap on the screen as last drawn, as a device draws each frame before the finger comes. */
	private void tap(int x, int y) {
		View view = activity.getWindow().getDecorView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		ScreenRunner.drag(activity, x, y, x, y);
		ScreenRunner.settle();
	}

	private Object field(String name) throws Exception {
		Field field = FilterScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(browser);
	}

	@Test
	public void aProfessionRowsButtonPicksIt() throws Exception {
		tap(136, 129); // Professions
		tap(495, 187); // the first row's button
		assertEquals("Activist", ((WordEntry) field("selectedProfession")).getWord());
		assertTrue(new TextRecorder(activity).texts.contains("Show all people"));
	}

	@Test
	public void tappingBeforeTheTextTypesThere() throws Exception {
		tap(270, 70); // the search field, which brings up the keypad
		tap(57, 750); // A
		tap(322, 803); // B
		tap(5, 70); // left of the text
		tap(163, 803); // X
		assertEquals("XAB", ((TextField) field("searchField")).getText());
	}
}
