/*
 * Carries one filtered page of records together with column and row tallies for the same filter.
 * Either tally list is null when the request already fixed that column or row, and complete is
 * true when the page reached the last matching entry.
 */
package com.weltevia.d.model;

import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.WordEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class PageResult implements Serializable {
    private ArrayList<WordEntry> columns, rows;
    private ArrayList<IndexEntry> entries;

    private boolean complete;

    public PageResult() {
    }

    public PageResult(ArrayList<WordEntry> columns, ArrayList<WordEntry> rows,
        ArrayList<IndexEntry> entries, boolean complete) {

        this.columns = columns;
        this.rows = rows;

        this.entries = entries;
        this.complete = complete;
    }

    public ArrayList<WordEntry> getColumns() {
        return columns;
    }

    public ArrayList<WordEntry> getRows() {
        return rows;
    }

    public ArrayList<IndexEntry> getEntries() {
        return entries;
    }

    public boolean getComplete() {
        return complete;
    }
}
