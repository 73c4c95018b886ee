/*
 * Turns small negative integer codes into single punctuation or symbol chars through one switch,
 * and keeps no state between calls.
 */
package com.weltevia.lang;

public class SymbolDecoder
{
  /**
   * Covers -42 through -1 except -3. Any other value, including -3, 0 and every positive number,
   * falls to the default and yields '/'. For example, decode(-12) gives a space and decode(-1) a
   * hyphen-minus.
   */
  public static char decode(int i)
  {
    char character;

    switch (i)
    {
      case -42:
        character = '<';
        break;
      case -41:
        character = '>';
        break;
      case -40:
        character = '_';
        break;
      case -39:
        character = '’';
        break;
      case -38:
        character = '\'';
        break;
      case -37:
        // Each one-character string literal is read with charAt(0), which gives the same char a
        // character literal would.
        character = ("×").charAt(0);
        break;
      case -36:
        character = ("°").charAt(0);
        break;
      case -35:
        character = ("»").charAt(0);
        break;
      case -34:
        character = ("«").charAt(0);
        break;
      case -33:
        character = ("”").charAt(0);
        break;
      case -32:
        character = ("“").charAt(0);
        break;
      case -31:
        character = ("„").charAt(0);
        break;
      case -30:
        character = ('.');
        break;
      case -29:
        character = ("—").charAt(0);
        break;
      case -28:
        character = '~';
        break;
      case -27:
        character = ("…").charAt(0);
        break;
      case -26:
        character = ("¿").charAt(0);
        break;
      case -25:
        character = ("¡").charAt(0);
        break;
      case -24:
        character = '@';
        break;
      case -23:
        character = '=';
        break;
      case -22:
        character = '+';
        break;
      case -21:
        character = ';';
        break;
      case -20:
        character = '%';
        break;
      case -19:
        character = '?';
        break;
      case -18:
        character = '!';
        break;
      case -17:
        character = '"';
        break;
      case -16:
        character = ')';
        break;
      case -15:
        character = '(';
        break;
      case -14:
        character = '&';
        break;
      case -13:
        character = ',';
        break;
      case -12:
        character = ' ';
        break;
      case -11:
        character = ':';
        break;
      // U+FFFF is a Unicode noncharacter, so this code yields a char that is not meant to be shown
      // as text.
      case -10:
        character = '\uffff';
        break;
      // U+200C is the zero-width non-joiner, which has no visible glyph of its own.
      case -9:
        character = '\u200c';
        break;
      // Codes -8 to -5 give full-width or CJK punctuation code points rather than their ASCII
      // counterparts.
      case -8:
        character = '\uff1d';
        break;
      case -7:
        character = '\u30fb';
        break;
      case -6:
        character = '\uff0d';
        break;
      case -5:
        character = '\uff0c';
        break;
      case -4:
        character = ("·").charAt(0);
        break;
      case -2:
        character = ("–").charAt(0);
        break;
      case -1:
        character = '-';
        break;
      default:
        character = '/';
        break;
    }

    return character;
  }
}
