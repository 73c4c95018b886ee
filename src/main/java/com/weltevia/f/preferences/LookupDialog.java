/*
 * Game screen that receives lookup results. attachClient starts the game with the client,
 * registers itself as the client's listener, optionally builds the dictionary selection screen
 * through FontSizeFeature, and then activates. syncRecord resets the session and refreshes the
 * main holder.
 */
package com.weltevia.f.preferences;

import com.weltevia.dictionary.settings.FontSizeFeature;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;

public abstract class LookupDialog extends GameScreen implements ResultListener {
    protected LookupClient client;
    protected SearchPlugin layout;

    private FontSizeFeature menuHandler;

    public LookupDialog(FontSizeFeature menuHandler, boolean autoClose ) {
        super(menuHandler, autoClose);
        this.menuHandler = menuHandler;
    }

    public void attachClient(LookupClient client, SearchPlugin items, int index, boolean menu) {
        super.startGame(client, index);
        this.client = client;
        this.layout = items;
        client.setListener((ResultListener) this);
        if (menu) {
            // The screen returned by openSettings becomes the owner of the selection screen.
            this.menuHandler.setUpDialog(openSettings(null), items);
        }
        activate();
    }


    @Override
    public void onResult(LookupResult msg) {

    }

    public void syncRecord(boolean launchDialog) {
        resetSession();
        MainHolder.main.refresh();
    }

}
