package com.weltevia.messages;

/**
 * The one concrete product: a pack of games as the pack list and the product list messages carry
 * it. It is also its own provider, so ProductListMessage makes a new one for each product read.
 */
public class Pack extends Product implements ProductProvider {

	@Override
	public ProductInfo getProductInfo() {
		return new Pack();
	}

	/**
	 * Size classes are numbered from 1, so name index 0 gives "1".
	 */
	@Override
	public String getLabel(int nameIndex) {
		return Integer.toString(nameIndex + 1);
	}

	/**
	 * The pack list has no columns past the fifteen that every product reads.
	 */
	@Override
	public void loadFromFields(String[] fields, int start) {
	}

	@Override
	public String getKeyValue() {
		return Integer.toString(getProductId());
	}

	/**
	 * Packs are ordered by difficulty after language and country.
	 */
	@Override
	public int getCategory() {
		return getDifficulty();
	}
}
