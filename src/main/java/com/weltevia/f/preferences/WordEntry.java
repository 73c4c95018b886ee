/*
 * Serializable word row that counts its hits. The constructor keeps a capitalized word and a
 * lowercase display form, both converted by the given language. Instances sort by the capitalized
 * word, case-sensitively.
 */
package com.weltevia.f.preferences;

import com.weltevia.lang.LanguageConverter;

import java.io.Serializable;

public class WordEntry implements Serializable, Comparable {

    private int count;
    private int hits;
    private String word;
    private String display;
    private int index;

    @Override
    public int compareTo(Object obj) {
        return compareWord((WordEntry)obj);
    }

    public WordEntry() {
        super();
    }

    public WordEntry(String name, int index, LanguageConverter language) {
        super();
        // A null name leaves word and display null, and an empty name throws from charAt(0).
        if (name != null) {
            // "apple" gives word "Apple" and display "apple".
            this.word = language.toUpperChar(name.charAt(0)) + name.substring(1);
            this.display = language.toLowerText(name);
        }
        this.index = index;
    }

    public String getWord() {
        return word;
    }

    public final int getHits() {
        return hits;
    }

    public String getDisplay() {
        return display;
    }

    public void increment() {
        this.hits++;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int compareWord(WordEntry entry) {
        return word.compareTo(entry.word);
    }

    @Override
    public String toString() {
        // WordListView draws this text, so a word with 3 hits shows as "Apple(3)".
        return word + "(" + hits + ")";
    }
}
