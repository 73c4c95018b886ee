package com.weltevia.core;

/**
 * Unit of work handed to createFont and createScaledFont.
 */
public interface Task {
    void execute();
}
