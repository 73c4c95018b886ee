/*
 * Portuguese language settings: the code "pt", the name id, an upper-case letter set, and its own
 * way of joining a lower and an upper word form into a builder.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class PortugueseLanguage
extends LanguageConverter
{
  private static char[] frequencyOrder = new char[]
      { 'a', 'e', 's', 'r', 'i', 'o', 'm', 'n', 't', 'c', 'd', 'l', 'u', 'p', 'v', 'g',
          'b', 'f', 'h', 'z', 'j', 'q', 'x', 'k', 'w', 'y' };

  private static char[] extraLetters = new char[]
      { 'k', 'w', 'y' };

  public PortugueseLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "pt";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languagePortuguese;
  }

  @Override
  public String getUpperLetters()
  {
    return "A\u00c1\u00c3BC\u00c7DE\u00c9\u00caFGHI\u00cdJKLMNO\u00d3PQRSTU\u00daVXZ";
  }

  @Override
  public void appendWords(StringBuilder addString, String upper, String lower, int highlightIndex, boolean specialMarker)
  {
    // Appends the lower form first, then one space only when both forms are present, then the
    // upper form. "casa" and "CASA" append "casa CASA", and with both null nothing is appended.
    // Only lower and upper affect the output.
    if (lower != null)
      addString.append(lower);
    if (lower != null && upper != null)
      addString.append(' ');
    if (upper != null)
      addString.append(upper);
  }
}
