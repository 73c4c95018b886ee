package com.weltevia.core;

import com.weltevia.callback.Channel;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.Image;
import com.weltevia.render.text.TextStyle;
import java.util.ArrayList;

/**
 * Platform layer installed through Theme.apply and reached through Theme.platform.
 */
public interface GraphicsFactory {
    boolean isInitialized();

    Bitmap2 loadImage(String path, int id, int mode);

    /**
     * Alpha comes first: createColor(255, 255, 0, 0) is the red that Theme uses.
     */
    Color createColor(int alpha, int red, int green, int blue);

    Image createPolygon(int[] vertices, int[] colors);

    Action createFont(Task task, int x, boolean y);

    void setToggleListener(int id, ToggleListener listener);

    boolean isEnabled(int id);

    boolean handleMenuAction(Object obj, MenuAction action, String[] params);

    TextStyle getCanvas();

    Channel loadAudio(String name);

    Action createScaledFont(Task task, int x, boolean y);

    boolean hasFlag(int flag);

    TaskRunner getTaskRunner();

    public java.lang.String getLocalized(java.lang.String s);

    /**
     * Turns an id such as DisplayConstants.MANY_SELECTED into display text.
     */
    String getStringResource(int id);

    ScreenInfo getScreenInfo();

    void setFrameRate(int frameRate);

    AppController getController();

    Platform getPlatformType();

    void exit();

    long getTime();

    String getLanguage2();

    String getCountry2();

    ArrayList<String> listFiles();

    int getVersionCode();

    ServiceCallback getServiceCallback();

    EventDispatcher getEventDispatcher();
}
