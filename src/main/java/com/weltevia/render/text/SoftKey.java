/*
 * The two soft-key values, MENU and BACK, with no other data.
 */
package com.weltevia.render.text;

public enum SoftKey
{
  MENU,
  BACK;
}
