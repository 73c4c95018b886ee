/*
 * Installs the platform implementation and builds the shared palette. apply stores the factory in
 * the static Theme.platform, which other classes call for strings, threads and platform checks,
 * then fills every Colors field through createColor. apply must run before anything reads
 * Theme.platform or Colors, and calling it again replaces both.
 */
package com.weltevia.core;

public class Theme {
    public static GraphicsFactory platform;

    public static void apply(final GraphicsFactory factory) {
        Theme.platform = factory;
        // Arguments are alpha, then red, green and blue. Every color here uses an alpha of 255.
        Colors.colorWhite = factory.createColor(255, 255, 255, 255);
        Colors.colorBlack = factory.createColor(255, 0, 0, 0);
        Colors.colorBrown = factory.createColor(255, 101, 67, 33);
        Colors.colorGray = factory.createColor(255, 80, 80, 80);
        Colors.colorDarkGray = factory.createColor(255, 127, 127, 127);
        Colors.colorLightGray = factory.createColor(255, 200, 200, 200);
        Colors.colorDarkRed = factory.createColor(255, 127, 0, 0);
        Colors.colorRed = factory.createColor(255, 255, 0, 0);
        Colors.colorLightRed = factory.createColor(255, 255, 120, 120);
        Colors.colorLightGreen = factory.createColor(255, 127, 255, 127);
        Colors.colorDarkGreen = factory.createColor(255, 0, 127, 0);
        Colors.colorGreen = factory.createColor(255, 0, 255, 0);
        Colors.colorYellow = factory.createColor(255, 255, 255, 0);
        Colors.colorOrange = factory.createColor(255, 255, 165, 0);
        Colors.colorMagenta = factory.createColor(255, 255, 0, 255);
        Colors.colorDarkBlue = factory.createColor(255, 0, 0, 127);
        Colors.colorBlue = factory.createColor(255, 0, 0, 255);
        Colors.colorLightBlue = factory.createColor(255, 208, 208, 255);
    }
}
