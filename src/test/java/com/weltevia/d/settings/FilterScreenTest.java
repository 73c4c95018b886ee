/*
 * Checks FilterScreen's search text and its person pages on the built-in pack. setUp builds the
 * screen directly on a RecordLoader holding that pack instead of reaching it by touch.
 * listedAfterTyping sets the private search field, applies it, settles and reads the result list
 * back by reflection. The page tests look a person up through the loader, then step back through
 * the WikiPage that opens.
 */
package com.weltevia.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weltevia.d.loader.RecordLoader;
import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.LinkHandler;
import com.weltevia.f.preferences.WordListView;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.ui.ad.WikiPage;
import com.weltevia.ui.widget.TextField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FilterScreenTest {
	private RecordLoader loader;
	private FilterScreen screen;

	@Before
	public void setUp() throws Exception {
		loader = new RecordLoader();
		loader.setDictionary(AppStart.launch());
		screen = new FilterScreen(new SettingsMenu());
		screen.initialize(loader, null);
		screen.syncRecord(false);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField on getClass finds only fields declared on the object's own class, not
		// on a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private List<IndexEntry> listedAfterTyping(String text) throws Exception {
		((TextField) field(screen, "searchField")).setText(text);
		screen.applyFilterText();
		// Settling lets any load started by the new text finish before the list is read.
		ScreenRunner.settle();
		return ((WordListView) field(screen, "resultList")).getIndexEntries();
	}

	@Test
	public void emptySearchTextCountsAsNoFilter() throws Exception {
		// "mar" lists the two people with a name word starting with it.
		assertEquals(2, listedAfterTyping("mar").size());
		// the unfiltered list of everyone, not a page fetched for the text
		assertSame(field(screen, "people"), listedAfterTyping(""));
	}

	@Test
	public void tappingAPersonShowsTheirPage() throws Exception {
		// Looking up Albert Einstein in pack FP, language en, makes a WikiPage the current screen.
		loader.lookup("FP", "en", 2, 2, "Albert Einstein");
		WikiPage page = (WikiPage) MainHolder.main.getCurrentScreen();
		assertEquals("https://en.m.wikipedia.org/wiki/Albert Einstein", field(page, "currentUrl"));
	}

	@Test
	public void backStepsThroughFollowedLinksBeforeLeavingThePage() throws Exception {
		loader.lookup("FP", "en", 2, 2, "Albert Einstein");
		WikiPage page = (WikiPage) MainHolder.main.getCurrentScreen();
		// Following a link from the page adds a step that the first back undoes while staying on
		// the same page.
		new LinkHandler(page).accept(null, "https://en.m.wikipedia.org/wiki/Ulm");
		Method back = WikiPage.class.getDeclaredMethod("goToParent");
		back.setAccessible(true);
		// goToParent is private, so it is called by reflection. The second call has no followed
		// link left to undo and leaves for the filter screen.
		back.invoke(page);
		assertSame(page, MainHolder.main.getCurrentScreen());
		back.invoke(page);
		assertTrue(MainHolder.main.getCurrentScreen() instanceof FilterScreen);
	}
}
