/*
 * Holds the settings for one background as plain mutable state read and written through accessors,
 * with no checks on any setter. A new instance points at a default grid background image, scales
 * images at 0.5, uses 4 columns and has a zero margin; the string constructor replaces only the
 * background path. The thumbnail is the one derived value: while it is unset, it falls back to the
 * background path.
 */
package com.weltevia.about;

import com.weltevia.settings.SortedChoiceList;
import com.weltevia.ui.popup.PopupItemData;

/**
 * Describes a background: image path, thumbnail, image scale and margin, column count, optional
 * left and right images and a note text.
 */
public class BackgroundSettings {
    /**
     * Has no setter here, so it stays at the default 0.0 for every instance built by the two
     * constructors.
     */
    private double imageMargin;
    /**
     * The image scale starts at half.
     */
    private double imageScale = 0.5;
    private String background = "grid_backgrounds/background-01.jpg";
    /**
     * Null until setThumbnail is called; getThumbnail then substitutes the background path.
     */
    private String thumbnail;

    /**
     * name, labelSource, setting, the grid arrays and both colors have getters but no setters in
     * this class, so they read as null on a freshly constructed instance.
     */
    private String name;

    private Labeled labelSource;

    private int columns = 4;

    private SortedChoiceList setting;

    private int[] gridRows;
    private int[] gridColumns;

    private PopupItemData primaryColor;
    private PopupItemData secondaryColor;

    private String leftImage;
    private String rightImage;
    private String note;

    public BackgroundSettings() {
    }

    public BackgroundSettings(String background) {
        this.background = background;
    }

    public final SortedChoiceList getSetting() {
        return this.setting;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The array field itself is handed out, so a caller that writes into it changes this object's
     * state; the same holds for getGridRows.
     */
    public final int[] getGridColumns() {
        return this.gridColumns;
    }

    public final int[] getGridRows() {
        return this.gridRows;
    }

    public PopupItemData getPrimaryColor() {
        return this.primaryColor;
    }

    public PopupItemData getSecondaryColor() {
        return this.secondaryColor;
    }


    public final String getBackground() {
        return this.background;
    }

    public final void setBackground(String background) {
        this.background = background;
    }

    public final String getThumbnail() {
        // A null thumbnail means use the full image. For example, with only background set to a
        // path, both getters return that path, and setting the thumbnail back to null restores the
        // fallback.
        return this.thumbnail == null ? this.background : this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getRightImage() {
        return this.rightImage;
    }

    public final void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public final String getLeftImage() {
        return this.leftImage;
    }

    public final void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public Labeled getLabelSource() {
        return this.labelSource;
    }

    public final double getImageMargin() {
        return this.imageMargin;
    }

    public final double getImageScale() {
        return this.imageScale;
    }

    /**
     * Any double is accepted, including zero or negative values.
     */
    public final void setImageScale(double value) {
        this.imageScale = value;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }
}
