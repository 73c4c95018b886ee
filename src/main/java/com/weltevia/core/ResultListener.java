/*
 * Receives the action results and item lists that EventDispatcher posts on the main thread.
 */
package com.weltevia.core;

import java.util.ArrayList;

public interface ResultListener
{
    void onAction(String category, String action, int result, String label);

    void onItems(ArrayList<TextProvider> items, String word);
}
