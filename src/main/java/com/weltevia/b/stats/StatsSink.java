package com.weltevia.b.stats;

import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

public interface StatsSink {

	void setFlag(int index, boolean value);
	boolean isBonusEnabled();
	void logEvent(String letter);
	void logValue(String text, int index);
	void saveTags(ArrayList<NamedValue> values);
	ScaledImage createImage(Component cover);
	void disableSound();
	void enableSound();
	boolean isSoundOn();

	/**
	 * TrainingItem.getNextStep passes the item id as slot and elapsed time as level.
	 */
	void submitScore(int slot, int level);
	void onUndo(int level, int slot);
	String getPoints();
}
