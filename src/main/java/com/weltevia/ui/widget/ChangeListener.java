/*
 * Callback that receives the TriState value of a change.
 */
package com.weltevia.ui.widget;

public interface ChangeListener
{
    void onChange(TriState source);
}
