/*
 * Keeps one product catalog per key, with a pack list, a lookup by id, and id-ordered owned lists
 * split by the with-ads flag. A pack counts as owned while its enabled flag is set. Ownership ids
 * that arrive before setPacks are held until the list exists.
 */
package com.weltevia.b.stats;

import com.weltevia.messages.Product;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ProductCatalog {

	/**
	 * forKey creates an entry on the first request and returns that same instance afterwards.
	 */
	private static HashMap<String, ProductCatalog> instances = new HashMap<String, ProductCatalog>();
	
	private ArrayList<Product> packs;
	private HashMap<Integer, Product> packsById = new HashMap<Integer, Product>();
	private ArrayList<Product> ownedPacks = new ArrayList<Product>();
	
	private ArrayList<Product> boughtPacks = new ArrayList<Product>();
	private ArrayList<Product> premiumPacks = new ArrayList<Product>();

	private int[] pendingOwned;
	private int[] pendingBought;
	
	private String key;
	
	private ProductCatalog(String key) {
		this.key = key;
	}
	
	public static ProductCatalog forKey(String key) {
		ProductCatalog instance = instances.get(key);
		if (instance == null) {
			instance = new ProductCatalog(key);
			instances.put(key, instance);
		}
		return instance;
	}
	
	public ArrayList<Product> getPacks() {
		return packs;
	}
	
	public void setPacks(ArrayList<Product> packs) {
		// Only the first non-null list is taken, so the id map is built once. Pending ids are
		// applied through that map, so applying them before sorting is fine.
		if (this.packs == null && packs != null) {
			this.packs = packs;
			for (Product prod : packs) {
				packsById.put(prod.getProductId(), prod);
			}
			if (pendingOwned != null) {
				markAllOwned(pendingOwned, false);
				pendingOwned = null;
			}
			if (pendingBought != null) {
				markAllOwned(pendingBought, true);
				pendingBought = null;
			}
			sortPacks();
		}
	}
	
	/**
	 * Sorts by Product's own ordering, then makes the previous pack the parent of each pack that
	 * shares its language, country and level. Equal neighbours therefore chain back to the first
	 * pack of their group.
	 */
	public void sortPacks() {
		Collections.sort(packs);
		
		// group the versions of the same packs
		if (packs.size() > 0) {
			packs.get(0).setParent(null);
		}
		for (int i = 1; i < packs.size(); i++) {
			Product prd = packs.get(i);
			Product pp = packs.get(i-1);
			prd.setParent(null);
			if (pp.getLanguage().equals(prd.getLanguage()) && pp.getCountry().equals(prd.getCountry()) &&
					pp.getLevel() == prd.getLevel()) {
				prd.setParent(pp);
			}
		}
	}
	
	public ArrayList<Product> getOwnedPacks() {
		return ownedPacks;
	}
	
	public ArrayList<Product> getBoughtPacks() {
		return boughtPacks;
	}
	
	public ArrayList<Product> getPremiumPacks() {
		return premiumPacks;
	}
	
	public void removePacks(ArrayList<Product> list, boolean premium) {
		for (Product p : list) {
			p.setEnabled(false);
			p.setFeatured(false);
			if (premium) {premiumPacks.remove(p); }
			else {boughtPacks.remove(p); }
			ownedPacks.remove(p);
		}
	}
	
	public int getLastPackId() {
		// Returns the id of the last pack in list order, or 0 when the list is empty.
		return packs.size() == 0 ? 0 : packs.get(packs.size() - 1).getProductId();
	}
	
	/**
	 * Keeps a list ascending by product id: an id at or above the last one is appended, otherwise
	 * it goes before the first larger id, so 15 lands at index 1 in 10, 20, 30.
	 */
	private void insertSorted(ArrayList<Product> list, Product pack) {
		
		if (list.size() == 0) {
			list.add(pack);
		}
		else {
			Product last = list.get(list.size() - 1);
			if (pack.getProductId() < last.getProductId()) {
				
				for ( int i = 0; i < list.size(); i++) {
					if ( pack.getProductId() < list.get(i).getProductId()) {
						list.add(i, pack);
						return;
					}
				}
				
				list.add(pack);
			}
			else {
				list.add(pack);
			}
		}
	}
	
	/**
	 * Returns false only for an unknown id. An already enabled pack is left unchanged and still
	 * reports true, and withAds chooses the premium list over the bought list.
	 */
	public boolean markOwned(int packId, boolean withAds) {
		Product pack = packsById.get(packId);
		
		boolean owned = true;
		
		if (pack == null) {
			System.out.println("Cannot own pack: " + packId + " since it is not in the list");
			owned = false;
		}
		else if (!pack.isEnabled()) {
			pack.setEnabled(true);
			pack.setFeatured(withAds);
			if (withAds) {
				insertSorted(premiumPacks, pack);
			}
			else {
				insertSorted(boughtPacks, pack);
			}
			insertSorted(ownedPacks, pack);
		}
		
		return owned;
	}
	
	/**
	 * Without a pack list the ids are stored and false is returned; a later call with the same
	 * flag replaces the stored array.
	 */
	public boolean markAllOwned(int[] ids, boolean withAds) {
		boolean owned = false;
		if (packs == null) {
			if (withAds) {
				pendingBought = ids;
			}
			else {
				pendingOwned = ids;
			}
		}
		else {
			owned = true;
			for (int i = 0, n = ids.length; i < n; i++) {
				markOwned(ids[i], withAds);
			}
		}
		return owned;
	}
	
	public boolean isOwned(int packId) {
		Product pack = packsById.get(packId);
		return pack != null && pack.isEnabled();
	}
	
	/**
	 * An unknown id is appended unsorted, flagged special and indexed, and the method returns
	 * true. A known id only takes the new prices. Callers re-sort afterwards.
	 */
	public boolean addPack(Product newPack) {
		
		boolean added = false;
		Product current = packsById.get(newPack.getProductId());
		
		if (current == null) {
			packs.add(newPack);
			newPack.setSpecial(true);
			packsById.put(newPack.getProductId(), newPack);
			added = true;
		}
		else {
			current.setBasePrice(newPack.getBasePrice());
			current.setPrice(newPack.getPrice());
		}
		
		return added;
	}
	
	public Product getPack(int productId) {
		return packsById.get(productId);
	}

	public Product getPackGroup(int id) {
		
		// packs are defined in tens
		int pack = 10 * (id / 10);
		
		return packsById.get(pack);
	}
	
}
