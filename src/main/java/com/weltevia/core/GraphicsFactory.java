/*
 * Platform abstraction the shared code calls for graphics objects, scheduling, strings, screen
 * data, language and profile handling, permissions and services. Theme.apply stores the active
 * implementation in Theme.platform and builds the Colors palette from its createColor. Other
 * classes reach it through Theme.platform: EventDispatcher posts to getMainThread, and
 * AppController checks getPlatform.
 */
package com.weltevia.core;

import com.weltevia.callback.Channel;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.Image;
import com.weltevia.render.text.TextStyle;
import java.util.ArrayList;

public interface GraphicsFactory {
    boolean isNetworkAvailable();

    Bitmap2 loadBitmap(String path, int id, int mode);

    /**
     * Arguments are alpha, red, green and blue, each from 0 to 255 in Theme.apply's calls; for
     * example, 255, 0, 0, 0 gives opaque black.
     */
    Color createColor(int alpha, int red, int green, int blue);

    Image createPath(int[] vertices, int[] colors);

    Action schedule(Task task, int x, boolean y);

    void requestPermission(int id, ToggleListener listener);

    boolean isSupported(int id);

    boolean performAction(Object obj, MenuAction action, String[] params);

    TextStyle createTextStyle();

    Channel newChannel(String name);

    Action scheduleRepeating(Task task, int x, boolean y);

    boolean shouldShowPermissionRationale(int id);

    TaskRunner getMainThread();

    public java.lang.String localize(java.lang.String s);

    String getString(int id);

    ScreenInfo getScreenInfo();

    void applyLanguage(int profileId);

    AppController getController();

    Platform getPlatform();

    void exit();

    long currentTimeMillis();

    String getLanguageCode();

    String getDefaultCountry();

    ArrayList<String> getFontNames();

    int getBuildNumber();

    ServiceCallback getTracker();

    EventDispatcher getEventDispatcher();

    /**
     * String id of the title shown for the given help level.
     */
    int getPalette(int level);

    /**
     * Selects again the profile whose strings applyLanguage loaded, after the current one was lost.
     */
    void restoreProfile();
}
