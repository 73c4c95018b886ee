/*
 * Runs a posted Runnable. EventDispatcher uses it to deliver results on the main thread.
 */
package com.weltevia.core;

public interface TaskRunner {
    void post(Runnable runnable);
}
