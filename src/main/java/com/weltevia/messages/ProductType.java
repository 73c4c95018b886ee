/*
 * Product type codes; TYPE_COUNT sizes the ProductListMessage registry and bounds parsed types.
 */
package com.weltevia.messages;

public class ProductType {
    public static int TYPE_CONSUMABLE = 0;
    
    public static int TYPE_UNLOCKABLE = 1;
    
    /*
     * Number of product types
     */
    public static int TYPE_COUNT = 2;
}
