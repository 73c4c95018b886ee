package com.weltevia.settings;

/**
 * A pack bought with coins and not yet acknowledged by the server. GameSettings keeps the list
 * under the tempChecksums keys so PurchaseManager can send it again after a restart.
 */
public class PendingPurchase {

	public int productId;

	public int price;

	public boolean withAds;

	public PendingPurchase(int productId, int price, boolean withAds) {
		this.productId = productId;
		this.price = price;
		this.withAds = withAds;
	}
}
