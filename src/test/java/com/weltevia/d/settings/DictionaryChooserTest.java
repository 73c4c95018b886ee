/*
 * Walks the settings page's Dictionary item from a fresh start to a downloaded pack. The test
 * opens the settings menu with MENU and runs the item's ActionOption directly instead of tapping
 * it. It then finds the chooser's private action button by reflection, taps its centre and settles
 * until the active dictionary is no longer the built-in one. Last, it checks the new dictionary,
 * the stored storage location and that the app is back on the settings page.
 */
package com.weltevia.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.weltevia.about.SettingsPage;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.dictionary.DictionaryManager;
import com.weltevia.dictionary.DictionaryPreferences;
import com.weltevia.dictionary.StorageLocation;
import com.weltevia.dictionary.ui.DictionaryListView;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.settings.ActionOption;
import com.weltevia.settings.OptionGroup;
import com.weltevia.settings.SettingItem;
import com.weltevia.ui.widget.Component;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings page's Dictionary item as the start command runs it: the chooser fetches the list
 * from the download stand-in, which offers a newer release of the built-in pack, and its Download
 * button fetches that pack, loads it and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DictionaryChooserTest {

	@Test
	public void chooserOffersTheServersNewerReleaseAndDownloadsIt() throws Exception {
		Dictionary builtIn = AppStart.launch();
		Activity activity = (Activity) MainHolder.main.getContext();
		ScreenRunner.key(activity, KeyEvent.KEYCODE_MENU);
		ScreenRunner.settle();
		// The item is found by its title constant across every group of the settings menu;
		// executing its source opens the chooser checked below.
		for (OptionGroup group : MainHolder.main.getState().getSettingsMenu().getGroups())
			for (SettingItem item : group.getItems())
				if (item.getTitle() == DisplayConstants.DICTIONARY_OPTION)
					((ActionOption) item.getSource()).execute();
		ScreenRunner.settle();
		TitledScreen chooser = (TitledScreen) MainHolder.main.getCurrentScreen();
		assertTrue(chooser.getContent() instanceof DictionaryListView);
		// The pack active before the download is the built-in one, titled English.
		assertEquals("English", builtIn.getTitle());

		// Draws the chooser once, as a device would before a touch arrives; the image goes to a
		// temporary file and is not checked.
		ScreenRunner.shoot(activity, File.createTempFile("chooser", ".png"));
		Field field = DictionaryListView.class.getDeclaredField("actionButton");
		field.setAccessible(true);
		Component download = (Component) field.get(chooser.getContent());
		// Down and up at the button's centre, e.g. left 100 with width 200 gives x 200. Equal
		// start and end points make drag a tap with no moves.
		ScreenRunner.drag(activity, download.getLeft() + download.getWidth() / 2, download.getTop() + download.getHeight() / 2,
				download.getLeft() + download.getWidth() / 2, download.getTop() + download.getHeight() / 2);
		// Up to 20 settles, each about 3 s of device time (30 idles of 100 ms), until the download
		// has replaced the active dictionary.
		for (int i = 0; i < 20 && DictionaryManager.getInstance().getActiveDictionary() == builtIn; i++)
			ScreenRunner.settle();

		Dictionary downloaded = DictionaryManager.getInstance().getActiveDictionary();
		assertNotNull(downloaded);
		assertNotSame(builtIn, downloaded);
		// Release size 2 matches the pack the download server holds.
		assertEquals(2, downloaded.getRelease().getSize());
		// The choice is kept with the SDCard location, the shared storage that ScreenRunner.start
		// mounts and permits.
		assertEquals(StorageLocation.SDCard, DictionaryPreferences.getInstance().loadPreference().getLocation());
		assertTrue(((TitledScreen) MainHolder.main.getCurrentScreen()).getContent() instanceof SettingsPage);
	}
}
