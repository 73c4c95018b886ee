package com.weltevia.b.stats;

import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.core.ui.widget.UiElement;

import java.util.ArrayList;

public interface StatsSink {

	void setFlag(int index, boolean value);
	boolean isEnabled();
	void logName(String letter);
	void logValue(String text, int index);
	void setValues(ArrayList<NamedValue> values);
	ScaledImage getImage(UiElement cover);
	void onStop();
	void onStart();
	boolean isActive();

	/**
	 * TrainingItem.recordScore passes elapsed time as level and the item id as slot.
	 */
	void onStep(int level, int slot);
	void onUndo(int level, int slot);
	String getKey();
}
