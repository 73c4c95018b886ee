/*
 * Describes one product in a list and orders products for sorting. writeTo and parseField first
 * run the ProductInfo versions and then handle nine more named fields, and writeTo writes no end
 * line. Besides the sent fields, it keeps local state such as owned, quantity, weight, level and a
 * parent product, none of which is sent. Ordering goes through compareTo to compareWith, which
 * compares language, country, the subclass-defined category, position and product number in that
 * order.
 */
package com.weltevia.messages;

import com.weltevia.common.util.DoubleUtil;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Base class for products exchanged in product lists.
 */
public abstract class Product extends ProductInfo implements Comparable {

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a Product throws ClassCastException, and because Comparable is
        // raw the compiler cannot catch that.
        return compareWith((Product)o);
    }
    
    public String getKey() {
        // language is the highest level at which products are distinguished
        return language;
    }


	private String language;
	public String getLanguage() {return language;}
	public void setLanguage(String s) {language = s;}
	
	private String country;
	public String getCountry() {return country;}
	public void setCountry(String s) {country = s;}
	
	private int productNumber;
	public int getProductNumber() {return productNumber;}
	public void setProductNumber(int gid) {productNumber = gid;}
	
	private String title;
	public String getTitle() {return title;}
	public void setTitle(String s) {title = s;}
	
	private String description;
	public String getDescription() {return description;}
	public void setDescription(String s) {description = s;}

	private int number;
	public int getNumber() {return number;}
	public void setNumber(int n) {number = n;}

	private int price;
	/**
	 * The test reads the parent's weight, not this product's. With no parent the stored price is
	 * returned, and writeTo sends the stored price either way.
	 */
	public int getPrice() {
	   // returns 0 when the parent product has a weight of 1.0
	   return ((parent != null && DoubleUtil.approxEquals(parent.getWeight(), 1.0))
	            ? 0
	            : price);
	}
	public void setPrice(int n) {price =  n;}
	
	private int position;
	public int getPosition() {return position;}
	public void setPosition(int n) {position = n;}

	private int discount;
	public int getDiscount() {return discount;}
	public void setDiscount(int n) {discount = n;}

	private int difficulty;
	public int getDifficulty() {return difficulty;}
	public void setDifficulty(int n) {difficulty = n;}

	private boolean unlocked;
	public boolean isUnlocked() {return unlocked;}
	/**
	 * Unlocking also marks the product owned, but clearing unlocked leaves owned as it was, so
	 * owned can be true while unlocked is false.
	 */
	public void setUnlocked(boolean b) {unlocked = b; if (unlocked) owned = true;}
	
	/**
	 * From here through level, the fields are neither written by writeTo nor read by parseField,
	 * so they hold only local state and come back at their defaults after a round trip.
	 */
	private transient boolean enabled;
	public boolean isEnabled() {return enabled;}
	public void setEnabled(boolean b) {enabled = b;}

	private transient boolean featured;
	public boolean isFeatured() {return featured;}
	public void setFeatured(boolean b) {featured = b;}
	
	private transient boolean trial;
	public boolean isTrial() {return trial;}
	public void setTrial(boolean b) {trial = b;}

	private transient boolean owned;
	public boolean isOwned() {return owned;}
	public void setOwned(boolean b) {owned = b;}
	
	private transient int sequence;
	public int getSequence() {return sequence;}
	public void setSequence(int n) {sequence = n;}
	
	private transient boolean special;
	public boolean isSpecial() {return special;}
	public void setSpecial(boolean b) {special = b;}
	
	private transient int quantity;
	public int getQuantity() {return quantity;}
	public void setQuantity(int n) {quantity = n;}

	private transient double weight;
	public double getWeight() {return weight;}
	public void setWeight(double w) {weight = w;}

	private transient int level = 1;
	public int getLevel() {return level;}
	public void setLevel(int w) {level = w;}
	
	/**
	 * Not sent either; getPrice reads it, so a parent whose weight is close to 1.0 makes getPrice
	 * return 0.
	 */
	private Product parent;
	public Product getParent() {return parent;}
	public void setParent(Product prod) {parent = prod;}

	@Override
	public void writeTo(MessageWriter writer) throws ProtocolException {
		// ProductInfo fields come first. No writeEnd here, because the enclosing list message
		// writes the end line of each record.
		super.writeTo(writer);
		writeField(writer, "LANG", language);
		writeField(writer, "CTRY", country);
		writeIntField(writer, "PNUM", productNumber);
		writeField(writer, "XNAM", title);
		writeField(writer, "XDSC", description);
		writeIntField(writer, "NUM", number);
		writeIntField(writer, "PWA", price);
		writeIntField(writer, "GD", discount);
		writeIntField(writer, "DIFF", difficulty);
	}
	
	@Override
	public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
		// The superclass sees every name first, and its names differ from these, so at most one
		// branch sets a field. A non-numeric PNUM, NUM, PWA, GD or DIFF value throws
		// NumberFormatException.
		super.parseField(reader, fieldName, value);
		if (fieldName.equals("LANG")) {
			language = value;    
		} else if (fieldName.equals("CTRY")) {
			country = value;    
		} else if (fieldName.equals("PNUM")) {
			productNumber = Integer.parseInt(value);    
		} else if (fieldName.equals("XNAM")) {
			title = value;    
		} else if (fieldName.equals("XDSC")) {
			description = value;    
		} else if (fieldName.equals("NUM")) {
			number = Integer.parseInt(value);    
		} else if (fieldName.equals("PWA")) {
			price = Integer.parseInt(value);    
		} else if (fieldName.equals("GD")) {
			discount = Integer.parseInt(value);    
		} else if (fieldName.equals("DIFF")) {
			difficulty = Integer.parseInt(value);    
		}
	}
	
	/**
	 * Returns the label of the product for the given name index.
	 */
	public abstract String getLabel(int nameIndex);

	/**
	 * Populates the product from the given fields, beginning at the given index.
	 */
    public abstract void loadFromFields(String fields[], int start);

    /**
	 * A string that identifies the product.
	 */
	public abstract String  getKeyValue();

	/**
	 * Category used to order products after language and country.
	 */
	public abstract int getCategory();

    /**
	 * Compare this product to another
	 * @return negative if less than product, 0 if equal and positive if greater than
	 * product 
	 */
	public int compareWith(Product product) {
	    // compare language first - then country then category
	    int result = -1;
	    // Both products need a non-null language and country. A null on this side throws
	    // NullPointerException at equals, and a null on the other side throws it at compareTo when
	    // the values differ.
	    if (!language.equals(product.language)) {
	        result = language.compareTo(product.language);
	    } else if (!country.equals(product.country)) {
	        result = country.compareTo(product.country);
	    } else if (getCategory() != product.getCategory()) {
	        // Only the sign is kept: categories 3 and 5 give -1, and 5 and 3 give 1. The >= can
	        // only find greater here, since the test above has already ruled out equal values.
	        result = (getCategory() >= product.getCategory()) ? 1 : -1;
	    } else if (position != product.position) {
	        // sort by position
	        result = (position >= product.position) ? 1 : -1;
	    } else if (productNumber != product.productNumber) { 
	        result = (productNumber >= product.productNumber) ? 1 : -1;
	    } else {
	        // The result is 0 only when language, country, category, position and product number
	        // all match; title, price and the other fields do not affect order.
	        result = 0;
	    }
	    return result;
	}
}
