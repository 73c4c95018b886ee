/*
 * A selection list over entries that each pair a colored FontValue with a TextValue whose text is
 * what gets stored. Lookups compare the stored text with each entry's text to recover a position
 * or a color.
 */
package com.weltevia.settings;

import com.weltevia.core.Colors;
import com.weltevia.render.text.Color;
import java.util.ArrayList;

public class GameListOption extends OptionBase {

	private class GameEntry {
		FontValue game;

		TextValue value;
	}

	private ArrayList<GameEntry> games;

	public GameListOption() {
		games = new ArrayList<GameEntry>();
	}

	public int getCount() {
		return games.size();
	}

	public String getLabel(int index) {
		return "";
	}

	public Color getColor(int position) {
		return games.get(position).game.getColor();
	}

	public int getIndex(String customKey) {
		// Returns -1 both when nothing is stored and when the stored text matches no entry.
		String selectedFont = SettingsRegistry.getInstance().getDefaultStore().getString(customKey, null);
		if (selectedFont != null) {
			for (int i = 0; i < games.size(); i++) {
				if (games.get(i).value.getText().equals(selectedFont)) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	public String getLabelFor(String customKey) {
		return "";
	}

	/**
	 * Returns white when nothing is stored, and null when a stored text matches no entry.
	 */
	public Color findColor(String customKey) {
		String selectedFont = SettingsRegistry.getInstance().getDefaultStore().getString(customKey, null);
		if (selectedFont != null) {
			for (int i = 0; i < games.size(); i++) {
				if (games.get(i).value.getText().equals(selectedFont)) {
					return games.get(i).game.getColor();
				}
			}
		} else {
			return Colors.colorWhite;
		}
		return null;
	}

	public void setValue(String customKey, int index) {
		SettingsRegistry.getInstance().getDefaultStore().putString(customKey, games.get(index).value.getText());
	}
}
