/*
 * Simulates an in-app coin store. onMessages stores the product ids and, on a background thread
 * after a short pause, dispatches store items priced from a fixed table chosen by country. That
 * thread also sets currencySymbol, which the purchase dialog shows later. onMessage finds the
 * product's position among the stored ids, shows a confirmation dialog with a zero price, and on
 * YES dispatches the product id with a random order id. onMessages must run before onMessage,
 * which reads productIds.
 */
package com.weltevia.resources;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.LocaleCodes;
import com.weltevia.config.MarketStore;
import com.weltevia.core.EventDispatcher;
import com.weltevia.core.platform.StoreItem;
import com.weltevia.core.TextProvider;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.about.CurrencyBuyScreen;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.TriState;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class CoinShop extends EventDispatcher
{
	/**
	 * Both tables are indexed by product position, so onMessages can price at most four product
	 * ids.
	 */
	public static float[] dollarPrices = {.99f, 1.99f, 3.99f, 9.99f};
	public static float[] poundPrices = {.69f, 1.49f, 3.25f, 7.99f};
	/**
	 * The pattern "0.##" prints at most two decimals and drops trailing zeros, so 0.99f prints as
	 * "0.99" and 3.25f as "3.25".
	 */
	public static final DecimalFormat priceFormat = new DecimalFormat("0.##");

	public Random random;
	String currencySymbol;
	
	/**
	 * Set to false in the constructor; while true, onMessages dispatches an error message instead
	 * of the item list.
	 */
	private boolean iapServerFailed;

	private String[] productIds;
	
	public CoinShop()
	{
		this.random = new Random();
		this.iapServerFailed = false;
	}
	
	
	@Override
	public void onMessage(final String productId)
	{
		// Simulated purchase: ask for confirmation, then report a generated order id
		int levelId = 0;
		
		// If no stored id matches, levelId stays 0 and the dialog shows the first level's price.
		for(int i = 0; i < productIds.length; ++i)
		{
			final String product = productIds[i];
			if(product.equals(productId)) {
				levelId = i;
				break;
			}
		}
    
		String costString = CurrencyBuyScreen.levelPrices[levelId] + " " + Theme.platform.getString(DisplayConstants.UNIT_LABEL);
		String message = Theme.platform.getString(DisplayConstants.PURCHASE_PROMPT).replace("%s",  costString);
		// The price line is currencySymbol followed by "0.00"; currencySymbol stays null until the
		// onMessages thread has run.
		MainHolder.main.showDialog(message + "\n" + Theme.platform.getString(DisplayConstants.PRICE_LABEL) + ": " + currencySymbol + "0.00", new ChangeListener() {
			
			@Override
			public void onChange(TriState value) {
				if(value == TriState.YES) {
					String orderId;
					// The order id is a store-dependent prefix plus a random number from 0 to
					// 9999999.
					if (AppRegistry.currentStore == MarketStore.AMAZON)
						orderId = "UNDERGROUND" + Integer.toString(random.nextInt(10000000));
					else
						orderId = "DEFAULT" + Integer.toString(random.nextInt(10000000));
					// Only a YES answer dispatches; any other answer leaves the purchase
					// unreported.
					dispatch(productId, orderId, 1, null);
				}
			}
		});
	}

	@Override
	public void onMessages(final String[] productIds)
	{
		this.productIds = productIds;
		// The result arrives through dispatch from this new thread, not as a return value, about
		// 200 ms after the call.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	try {
					Thread.sleep(200);
				} catch (InterruptedException e) {e.printStackTrace();}
		    	
		    	if(iapServerFailed)
		    	{
		    		dispatch(null, "Can not contact IAP server");
		    		return;
		    	}
		    	
				// Report the product list with prices derived from the country
				ArrayList<TextProvider> items = new ArrayList<TextProvider>();
				// A nonzero session count is used directly as the country id; only zero falls back
				// to the platform's default country.
				int countryId = AppRegistry.sessionCount;
				if(countryId == 0)
				{
					countryId = LocaleCodes.getCountryId(Theme.platform.getDefaultCountry());
				}
				for(int i = 0; i < productIds.length; ++i)
				{
					float price = LocaleCodes.isCoreLanguage(countryId) ? poundPrices[i] : dollarPrices[i];
					// countryId does not change inside the loop, so each pass writes the same
					// symbol. Core-language countries get pounds, secondary-language countries get
					// the euro symbol with the dollar table, and others get dollars.
					currencySymbol = LocaleCodes.isCoreLanguage(countryId) ? "£" : (LocaleCodes.isSecondaryLanguage(countryId) ? "€" : "$");
					String priceString = currencySymbol + priceFormat.format(price);
					items.add(new StoreItem(productIds[i], "Coins level " + (i + 1), priceString));
				}
				dispatch(items, null);
		    }
		}).start();
	}	
}
