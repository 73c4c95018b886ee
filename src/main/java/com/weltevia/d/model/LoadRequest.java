package com.weltevia.d.model;

import java.io.Serializable;

/**
 * column packs major << 8 | minor as made by makeGrouped; -1 in column or row means no choice.
 */
public class LoadRequest implements Serializable {
    // to load the bundle
    public String name;

	// packet information
    public int count, offset;
    public String key;

    // current choices
    public int column = -1;
    public int row = -1;

    public boolean hasFilter() {
        return (this.column != -1) || (this.row != -1) || (this.key != null);
    }
}
