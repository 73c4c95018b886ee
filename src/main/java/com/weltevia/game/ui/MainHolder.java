package com.weltevia.game.ui;

/**Holds the static reference to the MainScreen.*/
public class MainHolder {

	/**
	 * Assigned in the MainScreen constructor, so the most recently constructed instance wins.
	 */
	public static MainScreen main;
	
}
