/*
 * Menu action for the dictionary selection screen: getTitle asks the lookup plugin for its text,
 * and execute resets the plugin's panel and then shows the owner screen. setOwner and setLookup
 * must run before either method is called.
 */
package com.weltevia.dictionary.settings;

import com.weltevia.f.preferences.SearchPlugin;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.settings.ActionOption;

public class ActionHandler extends ActionOption {
	private TitledScreen owner;
	private SearchPlugin lookup;
	
	public ActionHandler() {
		super();
	}
	
	public final void setOwner(TitledScreen owner) {
		this.owner = owner;
	}
	
	public final void setLookup(SearchPlugin lookup) {
		this.lookup = lookup;
	}

	@Override
	public String getTitle() {
		return lookup.getTitle();
	}
	
	@Override
	public void execute() {
		lookup.createPanel(null, null).reset();
		MainHolder.main.showScreen(owner);		
	}
}
