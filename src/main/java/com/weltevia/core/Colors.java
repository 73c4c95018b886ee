/*
 * Shared palette of named colors held in static fields. Each field stays null until Theme.apply
 * fills it through the platform's createColor, so read them only after that call.
 */
package com.weltevia.core;

import com.weltevia.render.text.Color;

public class Colors {
    public static Color colorWhite;
    public static Color colorBlack;
    public static Color colorBrown;
    public static Color colorDarkGray;
    public static Color colorGray;
    public static Color colorLightGray;
    public static Color colorRed;
    public static Color colorLightRed;
    public static Color colorDarkRed;
    public static Color colorLightBlue;
    public static Color colorBlue;
    public static Color colorDarkBlue;
    public static Color colorLightGreen;
    public static Color colorGreen;
    public static Color colorDarkGreen;
    public static Color colorYellow;
    public static Color colorOrange;
    public static Color colorMagenta;
}
