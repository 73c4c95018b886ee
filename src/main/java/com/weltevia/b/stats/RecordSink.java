/*
 * Output channel for named analytics events with optional text, numbers, items or blobs, plus a
 * general message channel and key removal.
 */
package com.weltevia.b.stats;

import com.weltevia.protocol.Message;

import java.util.ArrayList;

public interface RecordSink {
	
	void setListener(GameListener listener);
	void logEvent(String eventName);
	void logPair(String eventName, String text);
	void logCount(String eventName, String text, int intValue);
	void logAmount(String eventName, String text, int intValue, double decimalValue);
	void logIntCount(String eventName, String assetId, int level, int decimalValue);
	void logWithItem(String eventName, String secondaryName, int intValue, Notifier item);
	void logWithItems(String eventName, String secondaryEvent, int level, Blob[] data);
	void logIntArray(String eventName, String secondaryEvent, int[] data);
	void saveTags(ArrayList<TaggedValue> tagValues);
	
	/**
	 * BalanceManager sends every balance record and balance change through this method.
	 */
	boolean accept(Message message);
	
	void removeEvent(String eventName);
	void removePair(String eventName, String secondaryName);
	
	void stop();
	void clearKey(String id);
	
	boolean isReady();
}
