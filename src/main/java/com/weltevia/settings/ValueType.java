/*
 * Kind of value a Setting holds, read through ValueList.getType.
 */
package com.weltevia.settings;

public enum ValueType
{
    STRING, 
    BITMAP_NAME, 
    GENERIC_COLOR;
}
