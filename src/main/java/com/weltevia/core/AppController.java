/*
 * Decides when an ad-like view is shown for a screen, and passes lifecycle and event calls on to
 * protected hooks that are empty here, so the class does nothing on its own unless those hooks are
 * overridden. Each public wrapper calls its hook inside a try/catch that prints the exception and
 * swallows it. create, refreshAll, pause, resume and setScreen do nothing unless
 * AppRegistry.debugMode is set. pushView first filters by a call counter and then hands off to
 * setScreen, which may still skip at random before it calls displayAd.
 */
package com.weltevia.core;

import com.weltevia.callback.ConnectionListener;
import com.weltevia.callback.MessageCallback;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import java.util.Random;

public class AppController {
    /**
     * pushView passes on every interval-th call. The default is 3, and it drops to 2 only for
     * profile 9 on Android.
     */
    private int interval = 3;
    /**
     * Counts pushView calls made while the layout is not large. It starts at 0, so the first such
     * call passes the interval check.
     */
    private int counter;
    /**
     * Supplies the random skip in setScreen and is created once per controller.
     */
    private Random random;

    public AppController() {
        this.random = new Random();
    }

    protected void start() {
    }

    protected void refresh() {
    }

    protected boolean tryAction(final Screen screen, final String action) {
        return false;
    }

    protected void displayAd(final Screen screen, final boolean permanent) {
    }

    protected boolean shouldShow() {
        return false;
    }

    protected void onEvent(final String action) {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public void open() {
    }

    public ConnectionListener open(final MessageCallback callback) {
        return null;
    }

    public ConnectionListener current() {
        return null;
    }

    public void create() {
        if (AppRegistry.debugMode) {
            // beforeStart runs whenever debugMode is set, even with ads disabled, while start also
            // needs adsEnabled.
            this.beforeStart();
            if (AppRegistry.getCurrentProfile().adsEnabled) {
                if (AppRegistry.getCurrentProfile().profileId == 9 && Theme.platform.getPlatform() == Platform.ANDROID) {
                    // This is the only place the interval changes. If create is never called or
                    // its checks fail, pushView keeps the default of 3.
                    this.interval = 2;
                }
                try {
                    this.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void beforeStart() {
    }

    public void destroy() {
    }

    public boolean handleBack() {
        return false;
    }

    public void foreground() {
    }

    public void background() {
    }

    public void logValue(final String action) {
        try {
            this.onEvent(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean confirmSpend(final Screen screen, final String action) {
        boolean result = false;
        try {
            // If tryAction throws, the exception is printed and false is returned, so a failing
            // hook counts as not confirmed.
            result = this.tryAction(screen, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void refreshAll() {
        // Both flags must hold here, whereas pause and resume only need debugMode.
        if (AppRegistry.debugMode && AppRegistry.getCurrentProfile().adsEnabled) {
            try {
                this.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (AppRegistry.debugMode) {
            try {
                this.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        if (AppRegistry.debugMode) {
            try {
                this.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setScreen(final Screen screen) {
        // with a reduced policy, roughly one call in three is skipped
        if (AppRegistry.getCurrentProfile().adsEnabled && (this.random.nextInt(3) != 0 || !MainHolder.main.getState().isReduced()) && AppRegistry.debugMode) {
            try {
                this.displayAd(screen, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pushView(final Screen screen) {
        // counter is post-incremented, so with interval 3 calls 1, 4, 7 pass (counter 0, 3, 6).
        // shouldShow can pass any call, and large layouts never pass. setScreen may still skip.
        if (!AppRegistry.getCurrentProfile().largeLayout && (this.counter++ % this.interval == 0 || this.shouldShow())) {
            try {
                this.setScreen(screen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
