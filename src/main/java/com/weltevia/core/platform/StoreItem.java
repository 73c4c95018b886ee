package com.weltevia.core.platform;

import com.weltevia.core.TextProvider;

/**
 * One product of a store listing (in-app billing or CoinShop), handed to ResultListener.onItems.
 * Its text is the price as the store shows it.
 */
public class StoreItem implements TextProvider {
    private final String productId;
    private final String title;
    private final String price;

    public StoreItem(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    @Override
    public String getText() {
        return price;
    }
}
