/*
 * Pairs a key string with a list of item strings; nothing in the class reads either value after
 * construction.
 */
package com.weltevia.f.a.dictionary;

import java.util.ArrayList;

public class ThingEntry	{

    private String key;
    private ArrayList<String> items;
    
    public ThingEntry (String key, ArrayList<String> items)
    {
        this.key = key;
        this.items = items;
    } 
}
