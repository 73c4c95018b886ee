/*
 * Holds the display's pixel, dp and density figures, which callers fill in through the public
 * fields, and derives a size class and UI sizes from them. detect converts the pixel size to
 * inches, picks a SizeClass from whichever side is larger, then calls computeSizes. computeSizes
 * sets the title, subtitle, text size and margin from that class, AppRegistry.debugMode and the
 * current profile. The conversion helpers read xdpi and ydpi directly, so those fields must be set
 * first.
 */
package com.weltevia.core;

import com.weltevia.config.AppRegistry;

public class ScreenInfo {

    private static boolean initialized = false;

    public int widthPx;
    public int heightPx;
    public int widthDp;
    public int heightDp;
    public int dpi;
    public float ydpi;
    public float xdpi;
    public float density;
    public SizeClass sizeClass;
    private int titleSize;
    private int subtitleSize;
    private int margin;
    private int textSize;

    public void detect() {
        // Inches here are pixels divided by 160 times the dpi factor, so 1080 px with an xdpi of
        // 3.0 gives 2.25 inches.
        float widthInches = this.widthPx / (160.0F * this.xdpi);
        float heightInches = this.heightPx / (160.0F * this.ydpi);
        System.out.println("Screen Width = " + widthInches + " inches");
        System.out.println("Screen Height = " + heightInches + " inches");
        System.out.println("Screen in DP = " + this.widthDp + " x " + this.heightDp);
        // Thresholds are checked from largest to smallest and the first match wins, so a 6 by 3
        // inch screen becomes SMALL_TABLET.
        if (heightInches >= 7.0F || widthInches >= 7.0F) {
            this.sizeClass = SizeClass.LARGE_TABLET;
        } else if (heightInches >= 5.0F || widthInches >= 5.0F) {
            this.sizeClass = SizeClass.SMALL_TABLET;
        } else if (heightInches >= 3.3D || widthInches >= 3.3D) {
            this.sizeClass = SizeClass.LARGE_PHONE;
        } else {
            this.sizeClass = SizeClass.SMALL_PHONE;
        }
        this.computeSizes();
    }

    /**
     * Reads sizeClass as detect set it. If sizeClass is still null, every ternary falls through to
     * the phone values.
     */
    public void computeSizes() {
        // Both phone classes share the smallest sizes: 40 for the title, 24 for the subtitle and
        // 12 for text.
        this.titleSize = this.sizeClass == SizeClass.LARGE_TABLET ? 55 : this.sizeClass == SizeClass.SMALL_TABLET ? 48 : 40;
        this.subtitleSize = this.sizeClass == SizeClass.LARGE_TABLET ? 36 : this.sizeClass == SizeClass.SMALL_TABLET ? 30 : 24;
        this.textSize = this.sizeClass == SizeClass.LARGE_TABLET ? 24 : this.sizeClass == SizeClass.SMALL_TABLET ? 18 : 12;
        if (AppRegistry.debugMode) {
            if (this.isTablet()) {
                this.margin = 90;
            } else {
                this.margin = 50;
            }
        } else {
            this.margin = 0;
        }
        if (AppRegistry.getCurrentProfile().largeLayout) {
            // The compound assignment multiplies as a double and truncates back to int: 24 becomes
            // 42, 30 becomes 52 (from 52.5) and 36 becomes 63.
            this.subtitleSize *= 1.75;
        }
    }

    public final int getTitleSize() {
        return this.titleSize;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public boolean isTablet() {
        return this.sizeClass == SizeClass.SMALL_TABLET || this.sizeClass == SizeClass.LARGE_TABLET;
    }

    public boolean isLandscape() {
        return this.widthPx > this.heightPx;
    }

    public boolean isPhone() {
        return this.sizeClass == SizeClass.SMALL_PHONE || this.sizeClass == SizeClass.LARGE_PHONE;
    }

    public int pxToDp(int px) {
        // Subtracts half a pixel before dividing by xdpi and truncating, so 320 px at an xdpi of
        // 2.0 gives 159.
        return (int) ((px - 0.5F) / this.xdpi);
    }

    public int dpToPxY(int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 11 dp at
        // 1.5 gives 17.
        return (int) (dp * this.ydpi + 0.5F);
    }

    public int dpToPxX(int dp) {
        return (int) (dp * this.xdpi + 0.5F);
    }

    public double pxToInchesY(int px) {
        return (double) px / (160.0F * this.ydpi);
    }

    public double pxToInchesX(int px) {
        return (double) px / (160.0F * this.xdpi);
    }

    /**
     * Pixels per inch: xdpi 2.0 gives 320.
     */
    public int getBaseSize() {
        return (int) (this.xdpi * 160.0);
    }

    public enum SizeClass {
        SMALL_PHONE,
        LARGE_PHONE,
        SMALL_TABLET,
        LARGE_TABLET
    }
}
