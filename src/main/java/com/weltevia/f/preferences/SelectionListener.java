/*
 * Told the screen and value when an entry is selected.
 */
package com.weltevia.f.preferences;

import com.weltevia.game.ui.Screen;

public interface SelectionListener {
    void onSelect(Screen screen, String value);
}
