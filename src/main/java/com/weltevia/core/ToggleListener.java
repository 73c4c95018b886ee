package com.weltevia.core;

/**
 * Registered per id through GraphicsFactory.requestPermission. It receives that id and the new
 * state.
 */
public interface ToggleListener {
    void onToggle(int id, boolean on);
}
