package com.weltevia.game.storage;

import com.weltevia.common.net.ConnectionListener;
import com.weltevia.common.net.ServerConnection;
import com.weltevia.b.stats.Blob;
import com.weltevia.b.stats.CounterState;
import com.weltevia.b.stats.GameListener;
import com.weltevia.b.stats.NamedEntity;
import com.weltevia.b.stats.Notifier;
import com.weltevia.b.stats.RecordSet;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.Rows;
import com.weltevia.b.stats.TaggedValue;
import com.weltevia.b.stats.Tally;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.core.ToggleListener;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.messages.Product;
import com.weltevia.protocol.Message;
import com.weltevia.settings.ByteBuffer;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.TriState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A client to game storage over a message-based connection.
 */

public class MessageClient implements ConnectionListener, RecordSink,
        ToggleListener {
    private GameListener handler;
    private ServerConnection connection = null;
    private GameStorageManager backend;
    // Last requested action, repeated in onToggle once permission is granted
    private int mode;
    /**
     * extra is used only by mode 9, where it holds the version for the replay.
     */
    private String key, tag, extra;
    private String[] valueNames;
    private NamedEntity payloadWriter;
    private CounterState payloadReader;
    /**
     * size and index hold different values per mode. Mode 4 uses size. Mode 5 uses index for
     * packNo. Mode 6 uses size for from and index for to. Mode 7 uses index for page. Mode 9 uses
     * index for size.
     */
    private int size;
    private int index;
    private Blob[] blobs;
    private PackListWriter listener;
    private Notifier params;
    private HashMap<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();

    /**
     * Holds the reply that onMessage stores for a waiting request. The waiter is woken through
     * this object's monitor.
     */
    private class PendingRequest {
        Message response;
    }

    /**
     * Sets the listener for responses to various calls.
     * 
     * @param handler
     *            Handler for responses.
     */
    @Override
    public void setListener(GameListener handler) {
        // Only the first listener is kept. The backend exists only after this call, so the storage
        // calls depend on it having run.
        if (this.handler == null) {
            this.handler = handler;
            this.backend = new GameStorageManager();
        }
    }

    /**
     * Callback for the result of a permission request. If permission 2 was
     * granted, the last requested action is run again.
     */
    @Override
    public void onToggle(int request, boolean enabled) {
        if (request == 2 && enabled) {
            switch (mode) {
            case 1:
                logPair(key, tag);
                break;
            case 3:
                exchange(key, tag, payloadWriter, payloadReader);
                break;
            case 4:
                logWithItems(key, tag, size, blobs);
                break;
            case 5:
                logWithItem(key, tag, index, params);
                break;
            case 6:
                logIntCount(key, tag, size, index);
                break;
            case 7:
                logCount(key, tag, index);
                break;
            case 8:
                subscribeWith(key, listener);
                break;
            case 9:
                runValues(key, tag, index, valueNames, extra);
            default:
                break;
            }
            // After any replay, the id list for the key is reloaded and passed to the handler.
            removePair(key, null);
        } else {
            // On denial or another request code, only a pending list load (mode 1) is answered,
            // with null. Other modes get no callback.
            switch (mode) {
            case 1:
                handler.onSelected((RecordSet) null);
                break;
            }
        }
    }

    /**
     * Stores the mode, key and tag before the check so onToggle can replay the call once
     * permission 2 is granted. Returns false whenever permission is missing, and the caller must
     * then skip the action.
     */
    private boolean go(int newMode, String newKey, String newTag, int message) {
        this.mode = newMode;
        key = newKey;
        tag = newTag;
        boolean go = true;
        if (!Theme.platform.isSupported(2)) {
            // With a rationale, the request is sent only after the user reacts to the dialog.
            // Otherwise it is sent at once.
            if (Theme.platform.shouldShowPermissionRationale(2)) {
                MainHolder.main.showDialog(Theme.platform.getString(message),
                        new ChangeListener() {
                            @Override
                            public void onChange(TriState state) {
                                Theme.platform
                                        .requestPermission(2,
                                                MessageClient.this);
                            }
                        });
            } else {
                Theme.platform.requestPermission(2, this);
            }
            go = false;
        }
        return go;
    }

    /**
     * Saves the given game state for the given game.
     * 
     * @param logId
     *            Game identifier.
     * @param entryId
     *            Identifier of the item within the game.
     * @param blobs
     *            Data to save.
     */
    @Override
    public void logWithItems(String logId, String entryId, int size,
            Blob[] blobs) {
        // Saved before go() so that a replay from onToggle sees the same arguments.
        this.size = size;
        this.blobs = blobs;
        if (go(4, logId, entryId, DisplayConstants.GAMES_PERMISSION_TEXT)) {
            backend.saveGameState(logId, entryId, size, blobs);
        }
    }

    /**
     * Deletes the given games.
     * 
     * @param values
     *            Items to remove.
     */
    @Override
    public void logIntArray(String key, String tag, int[] values) {
        backend.deleteGames(key, tag, values);
    }

    /**
     * Refreshes the packs for the given event ID.
     * 
     * @param eventId
     *            Event to get packs for.
     */
    @Override
    public void logEvent(String eventId) {
        backend.refreshPacks(eventId);
    }

    /**
     * Downloads a pack for the given event, pack ID and pack number.
     * 
     * @param eventId
     *            Event name.
     * @param packId
     *            Pack name.
     * @param packNo
     *            Pack number.
     */
    @Override
    public void logWithItem(String eventId, String packId, int packNo,
            Notifier entries) {
        this.index = packNo;
        this.params = entries;
        if (go(5, eventId, packId, DisplayConstants.PACKS_PERMISSION_TEXT)) {
            backend.downloadPack(eventId, packId, packNo, entries);
        }
    }

    /**
     * Writes the given state and counter into two blobs.
     */
    public Blob[] serialize(NamedEntity state, CounterState scoreCounter) {
        ByteBuffer buffer = new ByteBuffer();
        // blobs[0] holds the state followed by the counter summary, and blobs[1] holds the counter
        // details alone. The reset keeps the summary out of the second blob.
        Blob[] blobs = new Blob[2];
        state.write(buffer);
        scoreCounter.writeSummary(buffer);
        blobs[0] = new Blob(buffer.toByteArray());
        buffer.reset();
        scoreCounter.writeDetails(buffer);
        blobs[1] = new Blob(buffer.toByteArray());
        return blobs;
    }

    /**
     * Saves the given state as a new game and passes the result to the
     * counter, or -1 if permission is missing.
     */
    public void exchange(String key, String tag, NamedEntity state,
            CounterState scoreCounter) {
        this.payloadWriter = state;
        this.payloadReader = scoreCounter;
        if (go(3, key, tag, DisplayConstants.GAMES_PERMISSION_TEXT)) {
            Blob[] blobs = serialize(state, scoreCounter);
            int score = backend.saveNewGame(key, tag, blobs);
            handler.onScoreChanged(score);
            scoreCounter.setResult(score);
        } else {
            // -1 tells the counter that nothing was saved. The save may still happen later through
            // onToggle.
            scoreCounter.setResult(-1);
        }
    }

    /**
     * Loads a list of games for the given key and tag.
     */
    public RecordSet query(String key, String tag) {
        return backend.listGames(key, tag);
    }

    /**
     * Loads a list of games for the given key and tag and passes it to the
     * listener.
     */
    @Override
    public void logPair(String key, String tag) {
        if (go(1, key, tag, DisplayConstants.GAMES_PERMISSION_TEXT)) {
            RecordSet answers = query(key, tag);
            handler.onSelected(answers);
        }
    }

    /**
     * Loads the game ids for the given key and tag.
     */
    public ArrayList<Integer> queryIds(String key, String tag) {
        return backend.listGameIds(key, tag);
    }

    /**
     * Loads the game ids for the given key and tag and passes them to the
     * listener.
     */
    @Override
    public void removePair(String key, String tag) {
        ArrayList<Integer> scores = queryIds(key, tag);
        handler.onIdsUpdated(scores);
    }

    /**
     * Loads game info for the given key, tag and index range.
     */
    public Rows queryRange(String key, String tag, int fromIndex, int toIndex) {
        return backend.getGameInfo(key, tag, fromIndex, toIndex);
    }

    /**
     * Loads game info for the given key, tag and index range and passes it to
     * the listener.
     */
    @Override
    public void logIntCount(String key, String tag, int from, int to) {
        // Mode 6 replays as logIntCount(key, tag, size, index). So a call with from 10 and to 20
        // keeps size=10 and index=20.
        this.size = from;
        this.index = to;
        if (go(6, key, tag, DisplayConstants.GAMES_PERMISSION_TEXT)) {
            Rows answers = queryRange(key, tag, from, to);
            handler.onItemAdded(answers);
        }
    }

    /**
     * Loads the given page of pack games for the given key and tag.
     */
    public RecordSet queryRecord(String key, String tag, int page) {
        return backend.loadPackGames(key, tag, page);
    }

    /**
     * Loads the given page of pack games and passes it to the listener.
     */
    @Override
    public void logCount(String type, String tag, int page) {
        this.index = page;
        if (go(7, type, tag, DisplayConstants.PACKS_PERMISSION_TEXT)) {
            RecordSet games = queryRecord(type, tag, page);
            handler.onItemRemoved(games);
        }
    }

    /**
     * Loads the pack list for the given key and passes it to the listener.
     */
    @Override
    public void removeEvent(String key) {
        // Requests the full pack list, not only the latest, since latest is false.
        ArrayList<Product> games = listMessages(key, false);
        handler.onDefinitionsUpdated(games);
    }

    /**
     * Loads the scores for the given parameters.
     */
    public Tally[] queryRows(String key, String tag, int start, double end) {
        return backend.getScores(key, tag, start, end);
    }

    /**
     * Loads the scores for the given parameters and passes them to the
     * listener.
     */
    @Override
    public void logAmount(String key, String tag, int start, double end) {
        Tally[] tally = queryRows(key, tag, start, end);
        handler.onItemsUpdated(tally);
    }

    /**
     * Finds game entries for the given key, looking for values with the given
     * names.
     */
    public Object[] queryValues(String key, String entryId, int size,
            String[] names, String version) {
        return backend.findGameWithEntries(key, entryId, size, names, version);
    }

    /**
     * Finds game entries and passes them to the listener. If nothing is found
     * and permission is missing, permission is requested first.
     */
    public void runValues(String key, String entryId, int size, String[] names,
            String version) {
        Object[] p = queryValues(key, entryId, size, names, version);
        // Permission is asked for only when the lookup found nothing. A non-null result is passed
        // on even without permission.
        if (p == null && !Theme.platform.isSupported(2)) {
            this.index = size;
            this.extra = version;
            this.valueNames = names;
            go(9, key, entryId, DisplayConstants.PACKS_PERMISSION_TEXT);
        } else {
            handler.onDataUpdated(p);
        }
    }

    /*
     * Connects to the message server, creating the connection on first use.
     */
    @Override
    public synchronized void saveTags(ArrayList<TaggedValue> tags) {
        // The connection is built from the first tag list only. Later tag lists are ignored, but
        // connect() is still called each time.
        if (connection == null) {
            connection = new ServerConnection(tags, this);
        }
        connection.connect();
    }

    /*
     * This method is used to disconnect updates from the server
     */
    @Override
    public void stop() {
        if (connection != null) {
            System.out.println("Disconnecting from Message Server");
            connection.disconnect();
        }
    }

    /*
     * This method is used to determine if the game client is connected
     */
    @Override
    public boolean isReady() {
        // False until saveTags has created a connection.
        return connection != null && connection.isConnected();
    }

    /**
     * Loads the pack list for the given event.
     */
    public ArrayList<Product> listMessages(String eventId, boolean latest) {
        return backend.getPackList(eventId, latest);
    }

    @Override
    public void clearKey(String key) {
        // Goes through the same permission check and replay (mode 8) as subscribeWith, with no
        // list.
        subscribeWith(key, (PackListWriter) null);
    }

    /*
     * Saves the pack list for the given key once permission is granted.
     */
    public void subscribeWith(String key, PackListWriter paper) {
        // Kept so that a replay in mode 8 passes the same list.
        this.listener = paper;
        if (go(8, key, null, DisplayConstants.PACKS_PERMISSION_TEXT)) {
            backend.savePackList(key, paper);
        }
    }

    @Override
    public synchronized boolean accept(Message message) {
        // Nothing is sent before saveTags has made the connection.
        return connection != null && connection.send(message);
    }

    @Override
    public void onMessage(ServerConnection connection, final Message message) {
        if (Theme.platform.getPlatform() == Platform.APP_ENGINE) {
            // On APP_ENGINE, replies go to the request waiting under the same message id instead
            // of to the handler. A reply with no waiting request is dropped.
            PendingRequest pending = pendingRequests.get(message
                    .getMessageId());
            if (pending != null) {
                // Removed before notifying, so each id gets at most one reply.
                pendingRequests.remove(message.getMessageId());
                synchronized (pending) {
                    pending.response = message;
                    pending.notify();
                }
            }
        } else {
            // On other platforms, every message is handed to the handler on the UI thread.
            Theme.platform.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        handler.onEvent(message);
                    }
                }
            });
        }
    }

    @Override
    public void onConnected() {
        // APP_ENGINE gets no connect callback, and only other platforms notify the handler on the
        // UI thread.
        if (Theme.platform.getPlatform() != Platform.APP_ENGINE) {
            Theme.platform.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        handler.onReset();
                    }
                }
            });
        }
    }

    @Override
    public void onDisconnected() {
        // As in onConnected, the handler is told only on platforms other than APP_ENGINE, on the
        // UI thread.
        if (Theme.platform.getPlatform() != Platform.APP_ENGINE) {
            Theme.platform.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        handler.onRefresh();
                    }
                }
            });
        }
    }
}
