/*
 * Starts the app and checks that the dictionary it returns matches the built-in word list asset
 * read directly through the dictionary manager: one release, named en, with the same sequence, a
 * revision equal to the profile's category index, and a person entry that formats as expected.
 * Runs under Robolectric with native graphics on a fixed 360 by 640 dp screen.
 */
package com.weltevia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.d.settings.AppStart;
import com.weltevia.f.a.view.Describer;
import com.weltevia.f.a.view.Thing;
import com.weltevia.storage.Environment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BuiltInPackTest {

	@Test
	public void startReadsTheBuiltInPackItsListNames() throws Exception {
		Dictionary dictionary = AppStart.launch();
		assertNotNull(dictionary);
		AppProfile profile = AppRegistry.getCurrentProfile();

		// Reads the list from the raw asset named for the current profile and opened under its
		// profile id, apart from the launched dictionary, so the two can be compared.
		Release[] releases = DictionaryManager.getInstance().readWordList(Environment2.factory.openAsset(
				Dictionary.buildListName(profile), "raw", profile.profileId)).getReleases();
		assertEquals(1, releases.length);
		assertEquals("en", releases[0].getName());
		assertEquals("en", dictionary.getRelease().getName());
		assertEquals(releases[0].getSequence(), dictionary.getRelease().getSequence());
		assertEquals(profile.categoryIndex, dictionary.getRelease().getRevision());
		assertEquals(SectionType.Details, dictionary.findSection("d2").getType());

		// Entry 2 is built by the reader for that index, and its formatted text exists only after
		// applyFormat runs with a describer over the same dictionary.
		Thing person = dictionary.getEntryReader(2).createEntry(dictionary, 2);
		person.applyFormat(dictionary, new Describer(dictionary));
		assertEquals("Albert Einstein", person.getName());
		assertEquals("German Physicist (1879 - 1955)", person.getFormatted());
	}
}
