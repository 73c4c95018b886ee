/*
 * Callback that receives one character at a time through onChar.
 */
package com.weltevia.core;

public interface CharListener {
    void onChar(char ch);
}
