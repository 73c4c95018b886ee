/*
 * Sends pack purchases to the server through a RecordSink. Each purchase is kept as pending in
 * GameSettings until the server echoes action 4 for the same product id. Product list replies are
 * merged into the current profile's ProductCatalog, owned-product replies go to the top
 * GameScreen, and PackListener objects are told when either reply has been handled. init must run
 * before getInstance returns an instance.
 */
package com.weltevia.b.stats;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.messages.EcommerceMessage;
import com.weltevia.messages.Product;
import com.weltevia.messages.ProductInfo;
import com.weltevia.messages.ProductListMessage;
import com.weltevia.messages.ProductsOwnedMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageListener;
import com.weltevia.protocol.MessageType;
import com.weltevia.settings.GameSettings;
import com.weltevia.settings.PendingPurchase;
import java.util.ArrayList;

public class PurchaseManager implements MessageListener {

	private static PurchaseManager instance;
	
	/**
	 * Loaded from GameSettings at construction and written back after every add or remove, so
	 * unacknowledged purchases outlive a restart.
	 */
	private ArrayList<PendingPurchase> pendingPurchases;
	private ArrayList<PackListener> listeners = new ArrayList<PackListener>();
	private GameSettings storage;
	private RecordSink sender;
	
	private PurchaseManager(GameSettings prefs, RecordSink sender) {
		this.storage = prefs;
		this.sender = sender;
		this.pendingPurchases = prefs.getTempChecksums();
	}
	
	public static void init(GameSettings prefs, RecordSink sender) {
		if (instance == null) {
			instance = new PurchaseManager(prefs, sender);
		}
	}
	
	public static PurchaseManager getInstance() {
		return instance;
	}

	public void addListener(PackListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * purchaseDLC chooses the pack's price over its base price. That same price goes into the
	 * pending record, the message and the BalanceManager deduction. The top screen must be a
	 * GameScreen for the cast to succeed.
	 */
	public void purchase(Product pack, boolean purchaseDLC) {
		
		int price = 0;
				
		if (purchaseDLC) {
			price = pack.getPrice();
		}
		else {
			price = pack.getBasePrice();
		}
		
		GameScreen gm = (GameScreen) MainHolder.main.getTopScreen();
		gm.updateGameSelection(pack.getProductId(), purchaseDLC);
			
		PendingPurchase record = new PendingPurchase(pack.getProductId(), price, purchaseDLC);
		pendingPurchases.add(record);
		storage.setTempChecksums(pendingPurchases);

		EcommerceMessage msg = new EcommerceMessage(SessionManager.getInstance().getAccount().userId,
													4, price, null);
		msg.setProductId(pack.getProductId());
		msg.setWithAds(purchaseDLC);
		sender.accept(msg);
		
		BalanceManager.getInstance().removePoints(price, false, null);
	}
	
	/**
	 * Appends a fixed id array only for profile ids 29 and 31; other profiles, or a null list,
	 * leave the list unchanged.
	 */
	private void addDefaultPackIds(ArrayList<Integer> list) {
		
		AppProfile profile = AppRegistry.getCurrentProfile();
		int[] prods = null;
		
		// some apps always include a fixed set of packs
		if (profile.profileId == 29) {
			prods = ProductsOwnedMessage.PRODUCT_IDS;
		}
		if (profile.profileId == 31) {
			prods = ProductsOwnedMessage.EXTRA_PRODUCT_IDS;
		}
		
		if (prods != null && list != null) {
			for (int i = 0; i < prods.length; i++) {
				list.add(prods[i]);
			}
		}
		
	}
	
	public void requestOwnedProducts() {
		SessionManager us = SessionManager.getInstance();
		ProductsOwnedMessage msg = new ProductsOwnedMessage(us.getUserId());
		sender.accept(msg);
	}

	public void sendProductList() {
		
		AppProfile profile = AppRegistry.getCurrentProfile();
		ProductCatalog catalog = ProductCatalog.forKey(profile.shortCode);
		
		ProductListMessage msg = new ProductListMessage();
		msg.setUserId(SessionManager.getInstance().getUserId());
		msg.setProductType(profile.defaultTheme);
		msg.setAppAbbrev(profile.shortCode);
		
		msg.setLatestProductId(catalog.getLastPackId());
		sender.accept(msg);
	}
	
	@Override
	public void onEvent(Message msg) {
		
		// Any message carrying an error code is only logged, whatever its type.
		if (msg.getErrorCode() != 0) {
			
			System.out.println("ERROR from server purchasing pack: " + msg.getErrorCode());
			
		}
		
		else if (msg.getType() == MessageType.ECOMMERCE) {
			if (((EcommerceMessage)msg).getAction() == 4) {
				PendingPurchase purchase = null;
				// Takes the first matching record, so one ack clears only one of two pending
				// purchases of the same pack.
				for (PendingPurchase pp : pendingPurchases) {
					if (pp.productId == ((EcommerceMessage)msg).getProductId()) {
						purchase = pp;
						break;
					}
				}
				if (purchase != null) {
					pendingPurchases.remove(purchase);
					storage.setTempChecksums(pendingPurchases);
					return;
				}
				
				System.out.println("WARNING: Received ack for pack we have no record of purchasing");
				
				// An ack with no matching record triggers a fresh ownership request only when the
				// server pushed it.
				if (msg.isPush()) {
					requestOwnedProducts();
				}
				
			}
		}
		
		else if (msg.getType() == MessageType.GET_PRODUCT_LIST) {
			// An empty list skips the merge, but listeners are still told the products have
			// loaded.
			if (((ProductListMessage)msg).getProducts().size() > 0) {
				
				AppProfile profile = AppRegistry.getCurrentProfile();
				ProductCatalog catalog = ProductCatalog.forKey(profile.shortCode);
				
				for (ProductInfo pi : ((ProductListMessage)msg).getProducts()) {
					
					Product pack = (Product)pi;
					
					boolean added = catalog.addPack(pack);
					
					if (added) {
						System.out.println("Adding pack " + pack.getProductId() + " to the shop");
					}
					
				}
				
				catalog.sortPacks();
				sender.clearKey(profile.shortCode);
			}
			
			for (PackListener pl : listeners) {
				pl.onProductsLoaded();
			}
		}
		else if (msg.getType() == MessageType.GET_PRODUCTS_OWNED) {
			
			GameScreen games = (GameScreen) MainHolder.main.getTopScreen();
			
			// Ids owned without ads go in first with false, then the with-ads ids plus the profile
			// defaults go in with true.
			games.updateGames(((ProductsOwnedMessage) msg).getProductIdsNoAds(), false);
						
			ArrayList<Integer> withAds = ((ProductsOwnedMessage) msg).getProductIdsWithAds();
			
			addDefaultPackIds(withAds);
			
			games.updateGames(withAds, true);
			
			for (PackListener pl : listeners) {
				pl.onOwnedLoaded();
			}
			
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Runs after each successful login. Resending every pending purchase lets the server ack them
	 * so onEvent can clear them; after that it requests the product list and owned products.
	 */
	public void refresh() {
		for (PendingPurchase pp : pendingPurchases) {
			EcommerceMessage msg = new EcommerceMessage(SessionManager.getInstance().getAccount().userId,
					4, pp.price, null);
			msg.setProductId(pp.productId);
			msg.setWithAds(pp.withAds);
			sender.accept(msg);
		}
		sendProductList();
		requestOwnedProducts();
	}
	
	public interface PackListener {

		void onProductsLoaded();
		void onOwnedLoaded();
	}
	
}
