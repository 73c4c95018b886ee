/*
 * Checks RecordLoader's queries on the built-in pack that AppStart.launch loads: name search, the
 * profession (column) filter, the nationality (row) filter, paging and the row counts. setUp also
 * loads the table of rows and columns for language "en" with a count of 50. The index helper looks
 * up filter positions in that table by word.
 */
package com.weltevia.d.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltevia.d.model.LoadRequest;
import com.weltevia.d.model.TableResult;
import com.weltevia.d.settings.AppStart;
import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.WordEntry;

import java.util.ArrayList;
import java.util.Arrays;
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
public class RecordLoaderTest {
	private RecordLoader loader;
	private TableResult table;

	@Before
	public void setUp() {
		loader = new RecordLoader();
		loader.setDictionary(AppStart.launch());
		table = loader.loadTable("en", 50);
	}

	/**
	 * Fills in the request's name and count, then returns the words of the page's entries in the
	 * order the loader gives them. Each test sets only its own filter field.
	 */
	private List<String> people(LoadRequest request) {
		request.name = "en";
		request.count = 50;
		List<String> names = new ArrayList<String>();
		for (IndexEntry entry : loader.loadPage(request).getEntries())
			names.add(entry.getWord());
		return names;
	}

	private static int index(List<WordEntry> entries, String word) {
		for (WordEntry entry : entries)
			if (entry.getWord().equals(word))
				return entry.getIndex();
		// A word missing from the table fails the test and lists the entries that were there.
		throw new AssertionError(word + " not in " + entries);
	}

	@Test
	public void searchMatchesTheStartOfAnyWordOfTheName() {
		LoadRequest request = new LoadRequest();
		request.key = "mar";
		// "mar" starts a word in both names, so both people are found.
		assertEquals(Arrays.asList("Marie Curie", "Mark Twain"), people(request));
		request = new LoadRequest();
		// "van g" spans two words of the name and still finds only Vincent van Gogh.
		request.key = "van g";
		assertEquals(Arrays.asList("Vincent van Gogh"), people(request));
	}

	@Test
	public void professionFilterSelectsItsPeople() {
		LoadRequest request = new LoadRequest();
		// column takes the index the table gives Physicist, not its position in the list.
		request.column = index(table.getColumns(), "Physicist");
		assertEquals(Arrays.asList("Albert Einstein", "Marie Curie"), people(request));
	}

	@Test
	public void nationalityFilterSelectsItsPeople() {
		LoadRequest request = new LoadRequest();
		request.row = index(table.getRows(), "English");
		assertEquals(Arrays.asList("Charles Darwin", "William Shakespeare"), people(request));
	}

	@Test
	public void aPageEndingBeforeTheLastPersonLeavesMoreToFetch() {
		LoadRequest request = new LoadRequest();
		request.name = "en";
		request.count = 11;
		// the pack holds 12 people: the browser's Done row must stay to fetch the twelfth
		assertFalse(loader.loadRecords(request).getLimited());
	}

	@Test
	public void countsIncludeTheLastPerson() {
		// Mozart, the pack's last person, is its only Austrian.
		assertTrue(table.getRows().toString(), table.getRows().toString().contains("Austrian(1)"));
	}
}
