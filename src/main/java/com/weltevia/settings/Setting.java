/*
 * Pairs a ValueType with an untyped value. As a TextValue, getText always returns an empty string.
 */
package com.weltevia.settings;

public class Setting extends TextValue
{
    private ValueType type;
    private Object value;

    public Setting(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getText() {
        return "";
    }

    public final ValueType getType() {
        return this.type;
    }

    public final Object getValue() {
        return this.value;
    }
}
