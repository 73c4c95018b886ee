package com.weltevia.core;

/**
 * Returned by createFont and createScaledFont. perform runs it.
 */
public interface Action {
    void perform();
}
