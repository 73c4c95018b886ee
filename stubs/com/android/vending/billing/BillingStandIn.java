// Stand-in for the Play Store's billing service. It answers unpaid: nothing is for sale, every
// buy request is refused with BILLING_UNAVAILABLE (3) and no item is owned. Only a test's own
// call to grant() makes an item owned; consuming it (b) takes it away again.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_NOT_OWNED = 8;

	/** purchase token -> purchase data (JSON) of each owned item */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private int nextOrder = 1;

	/** For tests only: makes sku owned, as a finished purchase would. */
	public synchronized void grant(String sku) {
		int order = nextOrder++;
		String token = "token." + order;
		owned.put(token, "{\"productId\":\"" + sku + "\",\"orderId\":\"order." + order
				+ "\",\"purchaseToken\":\"" + token + "\"}");
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
		return bundle;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return bundle;
	}

	@Override
	public synchronized int b(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
