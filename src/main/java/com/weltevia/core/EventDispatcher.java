/*
 * Keeps a list of ResultListener objects and delivers action results and item lists to them on the
 * platform's main thread. The message and data hooks are empty here, so sendMessage and
 * sendMessages do nothing unless onMessage and onMessages are overridden.
 */
package com.weltevia.core;

import java.util.ArrayList;

public class EventDispatcher {
    public ArrayList<ResultListener> listeners;

    public EventDispatcher() {
        this.listeners = new ArrayList<ResultListener>();
    }

    public void onData(final int signal, final Object result) {
    }

    public void onMessage(final String message) {
    }

    public void onMessages(final String[] messages) {
    }

    public void sendMessage(final String text) {
        this.onMessage(text);
    }

    public void sendMessages(final String[] messages) {
        this.onMessages(messages);
    }

    public void addListener(final ResultListener listener) {
        this.listeners.add(listener);
    }

    public void dispatch(final String category, final String action, final int success, final String label) {
        // Both dispatch methods post a Runnable through Theme.platform.getMainThread, so
        // Theme.apply must have run first. The listener list is read when the Runnable runs, not
        // when dispatch is called.
        Theme.platform.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                // The for-each loop over the ArrayList throws ConcurrentModificationException if a
                // listener is added while it is iterating.
                for (final ResultListener listener : EventDispatcher.this.listeners) {
                    listener.onAction(category, action, success, label);
                }
            }
        });
    }

    public void dispatch(final ArrayList<TextProvider> words, final String gameName) {
        Theme.platform.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                for (final ResultListener listener : EventDispatcher.this.listeners) {
                    listener.onItems(words, gameName);
                }
            }
        });
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
