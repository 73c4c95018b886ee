package com.weltevia.about;

// supplies a label text
public interface Labeled {
    /**
     * Returns the text to show for this object.
     */
    public String getLabel();
}
