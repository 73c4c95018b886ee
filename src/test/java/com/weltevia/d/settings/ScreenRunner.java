package com.weltevia.d.settings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingStandIn;
import com.weltevia.about.WhatsNewPage;
import com.weltevia.server.DownloadServerStandIn;
import com.weltevia.settings.SettingsRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part: starts LauncherActivity under Robolectric with the stand-ins from stubs/ in
 * place (the Play Store's billing service; the download hosts, serving src/test/downloads: a newer
 * release of the built-in pack, from python3 tools/famouspeople/make_pack.py --size 2
 * --out src/test/downloads/Dictionaries/FP; LauncherActivity installs the ad network's), on a
 * device whose shared storage is mounted and allowed, replays the steps given in -Dsteps and
 * writes target/screens/00.png after the start and NN.png after each step.
 * Steps, separated by spaces: tap:X,Y  drag:X1,Y1,X2,Y2  key:BACK (any KEYCODE_ name)  text:WORD
 *   mvn -q test -Dtest=ScreenRunner -Dsteps="tap:270,600 key:BACK"
 * -Dprefs="KEY=VALUE ..." stores preferences before the start, as an earlier run of the app would
 * have (true and false as booleans, other values as strings), e.g. "always_promote=true".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreenRunner {

	@Test
	public void run() throws IOException {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String pref : System.getProperty("prefs", "").trim().split("\\s+")) {
			if (pref.isEmpty()) {
				continue;
			}
			String key = pref.substring(0, pref.indexOf('=')), value = pref.substring(pref.indexOf('=') + 1);
			if (value.equals("true") || value.equals("false")) {
				prefs.putBoolean(key, Boolean.parseBoolean(value));
			} else {
				prefs.putString(key, value);
			}
		}
		prefs.commit();
		Activity activity = start();
		File dir = new File("target/screens");
		dir.mkdirs();
		String[] steps = System.getProperty("steps", "").trim().split("\\s+");
		int n = 0;
		shoot(activity, new File(dir, "00.png"));
		for (String step : steps) {
			if (step.isEmpty()) {
				continue;
			}
			String[] arg = step.substring(step.indexOf(':') + 1).split(",");
			if (step.startsWith("tap:")) {
				drag(activity, num(arg[0]), num(arg[1]), num(arg[0]), num(arg[1]));
			} else if (step.startsWith("drag:")) {
				drag(activity, num(arg[0]), num(arg[1]), num(arg[2]), num(arg[3]));
			} else if (step.startsWith("key:")) {
				key(activity, KeyEvent.keyCodeFromString("KEYCODE_" + arg[0].toUpperCase()));
			} else if (step.startsWith("text:")) {
				for (char c : step.substring(5).toUpperCase().toCharArray()) {
					key(activity, KeyEvent.keyCodeFromString("KEYCODE_" + (c == '_' ? "SPACE" : String.valueOf(c))));
				}
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			settle();
			shoot(activity, new File(dir, String.format("%02d.png", ++n)));
			System.out.println("screen after " + step + ": target/screens/" + String.format("%02d.png", n));
		}
	}

	private static DownloadServerStandIn downloads;

	/** Starts the launcher activity as a device would, with the stand-in services bound. */
	static Activity start() {
		try {
			if (downloads == null)
				downloads = new DownloadServerStandIn(0, new File("src/test/downloads"));
			// Each start is a new process: the preference store and the what's-new flag live as
			// long as the process, and the tests share one.
			Field registry = SettingsRegistry.class.getDeclaredField("instance");
			registry.setAccessible(true);
			registry.set(null, null);
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		WhatsNewPage.setPromptShown(false);
		System.setProperty("weltevia.downloads", "http://127.0.0.1:" + downloads.getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingStandIn());
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Lets posted work, timers and loading threads run for a while of real and device time. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * A finger down at (x1, y1), moved in steps to (x2, y2) and lifted, half a second after the
	 * screen was last drawn (the app ignores touches that come sooner).
	 */
	static void drag(Activity activity, int x1, int y1, int x2, int y2) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		long down = SystemClock.uptimeMillis();
		View view = activity.getWindow().getDecorView();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5 && (x1 != x2 || y1 != y2); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	static void shoot(Activity activity, File file) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}
}
