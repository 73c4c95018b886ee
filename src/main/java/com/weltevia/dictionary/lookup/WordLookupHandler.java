/*
 * Connects the dictionary list panel, the lookup dialog and the DictionaryLookup presenter. start
 * stores the dialog and presenter and has a DictionaryController load the named profile. bind
 * later passes the chosen dictionary to the presenter and asks the dialog to resync. createPanel
 * builds the list view once and reuses it, and getTitle derives the heading from the active
 * dictionary's language name.
 */
package com.weltevia.dictionary.lookup;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Theme;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.dictionary.DictionaryController;
import com.weltevia.dictionary.DictionaryManager;
import com.weltevia.dictionary.Release;
import com.weltevia.dictionary.ui.DictionaryListView;
import com.weltevia.dictionary.client.DictionaryLookup;
import com.weltevia.f.preferences.LookupDialog;
import com.weltevia.f.preferences.SearchPlugin;
import com.weltevia.f.preferences.ViewController;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.ui.list.ScrollContainer;
import com.weltevia.ui.widget.Component;

public class WordLookupHandler implements ViewController, SearchPlugin {

	DictionaryListView cachedPanel;
	LookupDialog dialog;
	DictionaryLookup presenter;
	
	@Override
	public ScrollContainer createPanel(Component parent, Object presenter) {
		// Only the first call's parent and presenter are used; later calls return the cached
		// panel.
		if (cachedPanel == null) {
			cachedPanel = new DictionaryListView(parent, presenter);
		}
		return cachedPanel;
	}
	
	@Override
	public String getTitle() {
		Dictionary dictionary = DictionaryManager.getInstance().getActiveDictionary();
		// With no active dictionary the title is empty instead of failing.
		if (dictionary == null) {
			return "";
		}
		Release release = dictionary.getRelease();
		LanguageConverter language = LanguageManager.getInstance().getLanguage(release.getName());
		LanguageConverter appLanguage = LanguageManager.getInstance().getLanguage(AppRegistry.languageCode);
		// getString must return at least one character, since charAt(0) throws on an empty string.
		String languageName = Theme.platform.getString(language.getNameId());
		// Capitalizes the first character by the app language's rules, so "english" becomes
		// "English".
		return appLanguage.toUpperChar(languageName.charAt(0)) + languageName.substring(1);
	}

	@Override
	public boolean start(String profileName, Object view, Object presenter) {
		this.dialog = (LookupDialog)view;
		this.presenter = (DictionaryLookup)presenter;
		(new DictionaryController(this.dialog, this)).startLoading(profileName);
		return true;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void startSearch() {
		// Restarts with profile "en" and the stored dialog and presenter, which are still null
		// unless start ran before.
		this.start("en", dialog, presenter);
	}
	
	@Override
	public void bind(Object data, boolean viewSync) {
		// A model that is not a Dictionary throws ClassCastException.
		presenter.setDictionary((Dictionary)data);
		dialog.syncRecord(viewSync);
	}
}
