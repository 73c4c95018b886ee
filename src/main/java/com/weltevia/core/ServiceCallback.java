package com.weltevia.core;

/**
 * Callback reached through GraphicsFactory.getServiceCallback for messages and score submissions.
 */
public interface ServiceCallback {
    void onMessage(String message);

    void onSubmit(String stats, String gameName, String gameType, String[] categories, String[] scores);
}
