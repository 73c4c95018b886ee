/*
 * A marker type with no methods, passed to Canvas2.drawImage.
 */
package com.weltevia.render.text;

public interface Image
{

}
