/*
 * Titled screen named LoadGame whose content must be a LoadGameScreen; setContent casts and keeps
 * it, throwing ClassCastException for any other component.
 */
package com.weltevia.about;

import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.widget.Component;

public class LoadGameState extends TitledScreen {
	
	LoadGameScreen screen;
	
	public LoadGameState(Screen parent, boolean root) {
		super("LoadGame", parent, root);
	}
	
	@Override
	public void setContent(Component next) {
		super.setContent(next);
		screen = (LoadGameScreen) next;
	}
}
