/*
 * Supplies the text for an item in EventDispatcher's item lists.
 */
package com.weltevia.core;

public interface TextProvider {
    String getText();
}
