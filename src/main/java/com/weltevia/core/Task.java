package com.weltevia.core;

/**
 * Unit of work handed to schedule and scheduleRepeating.
 */
public interface Task {
    void execute();
}
