/*
 * Single callback that PromoItem.accept runs when a promotion is accepted.
 */
package com.weltevia.about;

public interface Action
{
    public abstract void run();
}
