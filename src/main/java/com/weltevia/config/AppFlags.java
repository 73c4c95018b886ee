/*
 * Global static flags for pause, speed (default 1) and an enable switch.
 */
package com.weltevia.config;

public class AppFlags
{
   static public boolean paused = false;
   static public int speed = 1;
   static public boolean enabled = false;
}
