/*
 * Holds the unfiltered column and row tallies and the first entries of the index, as built by
 * RecordLoader.loadTable. Both tally lists are compacted, so only categories with hits appear,
 * numbered by sorted position.
 */
package com.weltevia.d.model;

import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.WordEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class TableResult implements Serializable {
    private ArrayList<WordEntry> columns, rows;
    private ArrayList<IndexEntry> entries;

    public TableResult() {
    }

    public TableResult(ArrayList<WordEntry> columns, ArrayList<WordEntry> rows,
        ArrayList<IndexEntry> entries) {

        this.columns = columns;
        this.rows = rows;

        this.entries = entries;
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
}
