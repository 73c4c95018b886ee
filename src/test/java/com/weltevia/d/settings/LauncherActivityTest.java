package com.weltevia.d.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weltevia.about.StartScreen;
import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LauncherActivityTest {

	/** Draws the activity's window and keeps each text drawn, with where it was drawn. */
	private static class TextRecorder extends Canvas {
		List<String> texts = new ArrayList<String>();
		List<float[]> places = new ArrayList<float[]>();

		TextRecorder(Activity activity) {
			super(Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
					activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
			activity.getWindow().getDecorView().draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			places.add(new float[] { x, y });
			super.drawText(text, x, y, paint);
		}

		boolean shows(String part) {
			for (String text : texts) {
				if (text.contains(part)) {
					return true;
				}
			}
			return false;
		}
	}

	@Test
	public void startsHomeAndStartOpensBrowserWithBuiltInPack() {
		Activity activity = ScreenRunner.start();
		assertTrue(MainHolder.main.getCurrentScreen() instanceof StartScreen);
		String start = Theme.platform.getString(Ids.DisplayConstants.startAds);
		TextRecorder home = new TextRecorder(activity);
		int at = home.texts.indexOf(start);
		assertTrue("home screen shows " + start + ": " + home.texts, at >= 0);
		assertTrue("no person listed before Start", !home.shows("Einstein"));

		float[] place = home.places.get(at);
		ScreenRunner.drag(activity, (int)place[0] + 2, (int)place[1] - 2, (int)place[0] + 2, (int)place[1] - 2);
		ScreenRunner.settle();

		assertTrue(MainHolder.main.getCurrentScreen() instanceof FilterScreen);
		TextRecorder browser = new TextRecorder(activity);
		assertTrue("browser lists the pack's people: " + browser.texts, browser.shows("Einstein"));
	}
}
