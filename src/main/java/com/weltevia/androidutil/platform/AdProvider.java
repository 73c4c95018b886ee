/*
 * Contract for banner ads and an app wall; AdsDelegate builds one banner through it and detaches
 * and reattaches that banner.
 */
package com.weltevia.androidutil.platform;

import com.weltevia.callback.ConnectionListener;
import com.weltevia.callback.MessageCallback;

public interface AdProvider {

    /**
     * Creates a banner for the specified callback.
     */
    ConnectionListener createBanner(MessageCallback callback);

    void showAppWall();

    void detachBanner(ConnectionListener banner);

    void attachBanner(ConnectionListener banner);
}
