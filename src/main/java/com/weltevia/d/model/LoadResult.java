/*
 * Holds one page of formatted records plus two flags. RecordLoader.loadRecords sets complete to
 * whether the request had no filter and limited to whether the scan reached the last entry.
 */
package com.weltevia.d.model;

import com.weltevia.f.preferences.IndexEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class LoadResult implements Serializable {
    ArrayList<IndexEntry> records;

    boolean complete;
    boolean limited;

    public LoadResult() {
    }

    public LoadResult(ArrayList<IndexEntry> records, boolean complete, boolean limited) {
        this.records = records;
        this.complete = complete;
        this.limited = limited;
    }

    public ArrayList<IndexEntry> getRecords() {
        return records;
    }

    public boolean getComplete() {
        return complete;
    }

    public boolean getLimited() {
        return limited;
    }
}
