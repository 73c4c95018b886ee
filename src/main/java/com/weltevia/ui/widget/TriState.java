/*
 * Three-valued state with the constants YES, NO and THIRD.
 */
package com.weltevia.ui.widget;

public enum TriState
{
    YES, NO, THIRD
}
