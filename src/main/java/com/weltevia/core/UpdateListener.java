/*
 * Callback with a single onUpdate notification that takes no arguments.
 */
package com.weltevia.core;

public interface UpdateListener {
    void onUpdate();
}
