/*
 * An empty base type that LocaleCodes extends.
 */
package com.weltevia.config;

public class LocaleBase
{}
