/*
 * Supplies the ProductInfo object that parsing fills for one product type.
 */
package com.weltevia.messages;

public interface ProductProvider {
    ProductInfo getProductInfo();
}
