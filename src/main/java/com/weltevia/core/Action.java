package com.weltevia.core;

/**
 * Returned by schedule and scheduleRepeating. perform runs it.
 */
public interface Action {
    void perform();
}
