/*
 * Drives in-app purchases through the Play billing service bound in the constructor. Until
 * BillingConnection receives the binder, billingService is null, so onStart only marks
 * queryPending and the connection callback later reruns onStart on the main thread to replay owned
 * purchases. onMessages fetches listings on a SkuDetailsFetcher thread, onMessage launches the buy
 * flow whose result comes back through onData, and each purchase, new or already owned, is
 * dispatched and then handed to a ConsumeTask thread tracked in workers. onStop unbinds the
 * service and cancels every tracked worker.
 */
package com.weltevia.androidutil.platform;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.weltevia.core.EventDispatcher;
import com.weltevia.core.platform.StoreItem;
import com.weltevia.core.TextProvider;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingHandler extends EventDispatcher {

	Activity activity;
	ServiceConnection serviceConnection;
	IInAppBillingService billingService;
	/**
	 * Guarded by this object's lock through addWorker, removeWorker and onStop, since ConsumeTask
	 * threads remove themselves when they finish.
	 */
	ArrayList<Worker> workers = new ArrayList<Worker>();
	/**
	 * Set when onStart runs before the service connects; cleared after the deferred onStart has
	 * run.
	 */
	boolean queryPending;
	
	public InAppBillingHandler(Activity activity) {
		this.activity = activity;
		
    	serviceConnection = new BillingConnection();
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous: billingService stays null until onServiceConnected.
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStart() {
		if (billingService == null)
			queryPending = true;
		else
		{
			try {
	        	// API version 3, one-time items; the null continuation token asks for the list
	        	// from its start.
	        	Bundle ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
	            
	        	int response = responseCode(ownedItems);
	            
	            if (response == 0) {
	            	// Despite the name, each entry is a purchase JSON string, which
	            	// handleActivityResult parses.
	            	ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	            	
	            	// Each owned purchase goes through handleActivityResult as if just bought, so
	            	// it is dispatched again and sent for consumption.
	            	for (int i = 0; i < ownedSkus.size(); i++) {
	            		// We have some owned products
	            		handleActivityResult(Activity.RESULT_OK, ownedSkus.get(i));	
	            	}   	
	            }
	        }
	        catch (RemoteException e) {		
	        	System.out.printf("AndroidInAppPurchaseHandler.handleCurrentlyPurchaseProducts() failed with RemoteException: %s\n", e.getMessage());	
	        }
		}
	}
	
	private int responseCode(Bundle bundle) {
		// A missing code counts as 0, an Integer or Long is converted (a Long 7 gives 7), and any
		// other type throws a RuntimeException that onStart and onMessage do not catch.
		Object responseObj = bundle.get("RESPONSE_CODE");
		if (responseObj == null) {	        	
		    System.out.println("Bundle with null response code, assuming OK (known issue)");
		    return 0;
		} else if (responseObj instanceof Integer) {
		    return ((Integer)responseObj).intValue();
		} else if (responseObj instanceof Long) {
		    return (int)((Long)responseObj).longValue();
		} else {
		    System.out.println("Unexpected type for bundle response code: " + responseObj.getClass().getName());
		    throw new RuntimeException("Unexpected type for bundle response code: " + responseObj.getClass().getName());
		}
	}

	private synchronized void addWorker(Worker worker)
	{
		workers.add(worker);
	}
	
	private synchronized void removeWorker(Worker worker)
	{
		workers.remove(worker);
	}
	
	@Override
	public void onMessages(String[] items)
	{
		// Runs on its own thread, so listeners receive the listing dispatch from that thread.
		SkuDetailsFetcher fetcher = new SkuDetailsFetcher(items);
		fetcher.start();
	}
	
	@Override
	public void onMessage(String item)
	{
		try {
        	// Expects billingService to be connected by now; a non-zero response dispatches a
        	// failure with status 2 and the formatted code.
        	Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), item, "inapp", "Northwind");
        	int response = responseCode(buyIntentBundle);

            if (response == 0) {
            	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                // Launched with AndroidPlatform.requestCode so AndroidPlatform.onActivityResult
                // matches the result and passes it to onData.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), AndroidPlatform.requestCode, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
            }         
            else {
            	dispatch(item, null, 2, formatMessage("BILLING_RESPONSE code: " + response));
            }
        }
        catch (RemoteException e) {
	        System.out.println("AndroidInAppPurchaseHandler.nativeSendPurchaseRequest().RemoteException: " + e.getMessage());
	        dispatch(item, null, 2, formatMessage("RemoteException"));
        } catch (IntentSender.SendIntentException e) {
	        System.out.println("AndroidInAppPurchaseHandler.nativeSendPurchaseRequest().SendIntentException: " + e.getMessage());
	        dispatch(item, null, 2, formatMessage("SendIntentException"));
        }
	}
	
	private String formatMessage(String msg)
	{
		// msg fills the localized purchase-error format; formatMessage feeds each failure dispatch
		// in onMessage and handleActivityResult.
		return String.format(Theme.platform.getString(DisplayConstants.PURCHASE_ERROR_FORMAT), msg);
	}

	/**
	 * Any result other than RESULT_OK, or missing data, dispatches a not-completed failure with no
	 * SKU; status 1 marks success and 2 failure. A missing field in the JSON ends in the
	 * JSONException branch.
	 */
	private void handleActivityResult(int responseCode, String data) {
		try {
            // Only a successful result that carries purchase data is handled
            if (responseCode == Activity.RESULT_OK && data != null) {                           	
            	// JSONObject describing the purchase
                JSONObject jo = new JSONObject(data);
                String sku = jo.getString("productId");
                String orderId = jo.getString("orderId");
                String purchaseToken = jo.getString("purchaseToken");
                
                // Raise the purchase event
                dispatch(sku, orderId, 1, null);
                
                // Try and consume the product ID immediately
                ConsumeTask task = new ConsumeTask(sku, purchaseToken);
                addWorker(task);
                task.start();
            }
            else {
            	dispatch(null, null, 2, Theme.platform.getString(DisplayConstants.PURCHASE_NOT_COMPLETED));
            }
        } catch (JSONException e) {
	        System.out.println("AndroidInAppPurchaseHandler.handleInAppPurchaseActivityResult().JSONException: " + e.getMessage());
	        dispatch(null, null, 2, formatMessage("JSONException"));
        }
	}

	@Override
	public void onData(int resultCode, Object data)
	{
		Intent intent = (Intent)data;
		// data must be an Intent; its INAPP_PURCHASE_DATA extra holds the purchase JSON, and when
		// absent the not-completed failure is dispatched.
		String response = intent.getStringExtra("INAPP_PURCHASE_DATA");
		handleActivityResult(resultCode, response);
	}
	
	/**
	 * A separate thread because getSkuDetails is a synchronous remote call.
	 */
	private class SkuDetailsFetcher extends Thread
	{
		String[] skus;
		
		SkuDetailsFetcher(String[] skus)
		{
			this.skus = skus;
		}
		
		@Override
		public void run()
		{
			// Call the Google Play billing service to determine the listing information for the products
            try {                
            	ArrayList<String> skuListToQuery = new ArrayList<String>();
        	
            	// Add the test SKU for testing purposes 
            	skuListToQuery.add("android.test.purchased");
            	    	
            	for (String sku : skus)
                	skuListToQuery.add(sku);

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuListToQuery);
                System.out.printf("InApp: Getting Sku details for %d products\n", skuListToQuery.size());
                Bundle skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
                // Read with getInt, so a missing or non-Integer code counts as 0, unlike the
                // parsing in responseCode.
                int response = skuDetails.getInt("RESPONSE_CODE");
                System.out.println("InApp: Called getSkuDetails() and got response: " + response);
                
                if (response == 0) {
                	ArrayList<TextProvider> listingItems = new ArrayList<TextProvider>();
                        
                	// Get the list of product details
                	ArrayList<String> descriptions = skuDetails.getStringArrayList("DETAILS_LIST");
                	System.out.printf("InApp: Got back Sku details for %d products\n", descriptions.size());
                	
                   	for (String responseLine : descriptions) {
                   		JSONObject jo = new JSONObject(responseLine);
                   		String productId = jo.getString("productId");
                   		
                   		// The test SKU added above is dropped, so only the requested items reach
                   		// listeners.
                   		if (!productId.equals("android.test.purchased")) {
		        	        String title = jo.getString("title");                                
	                        String price = jo.getString("price");
	                        
	                        StoreItem msg = new StoreItem(productId, title, price);
	                        listingItems.add(msg);
                        }
                    }
                    	
                    // Raise the SKU details event
                    dispatch(listingItems, null);
                }
            }
            catch (RemoteException e) {
            	// A failure anywhere in the query, including a missing JSON field in any one line,
            	// discards the whole listing.
            	dispatch(null, "IInAppBillingService.getSkuDetails() failed with: " + e.getMessage());
            }
            catch (JSONException e) {
            	dispatch(null, "JSONObject.getString() failed with: " + e.getMessage());
            }
		}
		
	}
		
	private class ConsumeTask extends Worker
	{
		String productId;
		String purchaseToken;
		
		ConsumeTask(String productId, String purchaseToken)
		{
			this.productId = productId;
			this.purchaseToken = purchaseToken;
		}
		
		@Override
		public void run()
		{
			int tries = 0;
			boolean success = false;
			// cancelled is set through cancel() by onStop and is checked only between attempts, so
			// a call in progress or a running 60-second sleep finishes first.
			while (!success && !cancelled)
			{
				try
				{
					int response = billingService.b(3, activity.getPackageName(), purchaseToken);
					
					if (response == 0)
					{
						success = true;
						System.out.printf("Consumption of product '%s' successful\n", productId);
					}
					else
						System.out.printf("Consumption of product '%s' failed with response code of: %d\n", productId, response);
				} catch (RemoteException e) {
					System.out.printf("Consumption of product '%s' failed with RemoteException '%s'\n", productId, e.getMessage());
				}
				
				if (!success && !cancelled)
				{
					tries++;
					// The first five failed attempts retry immediately; from the sixth failure on,
					// tries exceeds 5 and every further retry waits 60 seconds.
					if (tries > 5) {
						System.out.printf("Retrying consumption of '%s' in 60 seconds\n", productId);
					    try {
						    Thread.sleep(60000);
					    } catch (InterruptedException e) {}
				    }				
				}
			}
			
			// Leaves the workers list once done or cancelled; after onStop has cleared the list
			// this removal finds nothing.
			removeWorker(this);
		}
	}

	private class BillingConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			billingService = IInAppBillingService.Stub.asInterface(service);
			
			if (queryPending)
			{
				// The replay is posted to the main thread, and queryPending is cleared only after
				// onStart has run there.
				Theme.platform.getMainThread().post(new Runnable() {
					@Override
					public void run(){
						onStart();
						queryPending = false;
					}});
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Back to null, so a later onStart defers again until a new connection arrives.
			billingService = null;
		}	
	}

	@Override
	public synchronized void onStop()
	{
		activity.unbindService(serviceConnection);
		
		for (Worker worker : workers)
			worker.cancel();
		
		workers.clear();
	}
	
	class Worker extends Thread
	{
		boolean cancelled;
		
		public void cancel()
		{
			cancelled = true;
		}
	}
}
