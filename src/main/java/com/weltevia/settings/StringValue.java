/*
 * TextValue that returns the fixed string given to its constructor.
 */
package com.weltevia.settings;

public class StringValue extends TextValue
{
    private String text;
    
    public StringValue(final String ui) {
        this.text = ui;
    }
    
    @Override
    public String getText() {
        return this.text;
    }
}
