package com.weltevia.render.core;

/**
 * An image that a render.text.Component can hold; nothing reads it back.
 */
public interface PainterImage
{
}
