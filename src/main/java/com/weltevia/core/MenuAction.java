/*
 * Fixed set of menu actions the platform is asked to carry out.
 */
package com.weltevia.core;

/**
 * Actions passed to GraphicsFactory.performAction.
 */
public enum MenuAction
{
    RATE_APP, 
    E_MAIL, 
    FULL_VERSION_INFO, 
    FOLLOW_URL, 
    SHOW_MATCHES, 
    GET_CROSSWORD_HELP, 
    WORD_SELECTED, 
    SHARE_SCREEN;
}
