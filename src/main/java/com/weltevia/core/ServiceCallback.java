package com.weltevia.core;

/**
 * Callback reached through GraphicsFactory.getTracker for messages and score submissions.
 */
public interface ServiceCallback {
    void logEvent(String message);

    void logEvent(String stats, String gameName, String gameType, String[] categories, String[] scores);
}
