/*
 * Serializable list item holding a word with its index, hit count, active flag and an optional
 * heading. Instances sort by word, ignoring case. WordListView draws the word and heading and
 * sends index, hits and word to the lookup client.
 */
package com.weltevia.f.preferences;

import java.io.Serializable;

public class IndexEntry implements Serializable, Comparable {
    private String heading;
    private String translation;
    private int index;
    private int hits;
    private String word;
    private boolean active;

    @Override
    public int compareTo(Object obj) {
        // Comparing with another type throws ClassCastException, and a null word throws
        // NullPointerException.
        return  compareWord((IndexEntry)obj);
    }

    public IndexEntry() {
        super();
    }


    public IndexEntry(int index, int hits, String word, boolean active) {
        this.index = index;
        this.hits = hits;
        this.word = word;
        this.active = active;
    }

    public int getIndex() {
        return index;
    }

    public int getHits() {
        return hits;
    }

    public String getWord() {
        return word;
    }

    public String getHeading() {
        return heading;
    }

    /**
     * The heading is set only here; the four-argument constructor leaves it null.
     */
    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isActive() {
        return active;
    }

    public int compareWord(IndexEntry entry) {
        return word.compareToIgnoreCase(entry.word);
    }


}
