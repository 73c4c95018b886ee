/*
 * Requests or returns the products of one type for an app, and builds product objects while
 * parsing. writeTo sends the type, app abbreviation and latest product id, then a count, then each
 * product's fields followed by an end line, then the message's own end line. parseField reads
 * these back. On the count field it reads that many products straight from the same reader, using
 * the provider registered for the current product type.
 */
package com.weltevia.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Message requesting or carrying a list of products. 
 */
public class ProductListMessage extends Message {
    
    /**
     * Indexed by product type with TYPE_COUNT slots, each holding the Pack provider.
     */
    private static ProductProvider productRegistry[] = new ProductProvider[ProductType.TYPE_COUNT];

    static {
        // Every slot holds the same single Pack instance, so all product types map to that one
        // provider.
        Arrays.fill(productRegistry, new Pack());
    }
    
    public static ProductInfo lookupProductInfo(int type) {
        // A type outside 0 to TYPE_COUNT - 1 throws ArrayIndexOutOfBoundsException.
        return productRegistry[type].getProductInfo();
    }
    
    private int productType;
    
    private String appAbbrev;
    
    private int latestProductId;

    public ProductListMessage() {
        super(MessageType.GET_PRODUCT_LIST);
    }
    
	private ArrayList<ProductInfo> products;
	public ArrayList<ProductInfo> getProducts() {return products;}
	
	public void setProductType(int productType) {
	    this.productType = productType;
    }

    public void setLatestProductId(int prodId) {
	    this.latestProductId = prodId;
	}
    
    public void setAppAbbrev(String s) {
        this.appAbbrev = s;
    }
    
    @Override
    public void writeTo(MessageWriter writer) throws ProtocolException {
        super.writeTo(writer);
		writeIntField(writer, "PTYPE", productType);
		writeField(writer, "APPABR", appAbbrev);
		writeIntField(writer, "LPI", latestProductId);
        if (products != null) {
            // The count is followed by each product's own fields, each closed by its own end line
            // that the product's readFrom stops at. A null list is sent as count 0.
            writeIntField(writer, "NUMPRODUCTS", products.size());        
            Iterator<ProductInfo> it = products.iterator();
            while (it.hasNext()) {
                ProductInfo product = it.next();
                product.writeTo(writer);
                writeEnd(writer);
            }
        } else {
            writeIntField(writer, "NUMPRODUCTS", 0);
        }
        writeEnd(writer);
	}
	
	@Override
	public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
		super.parseField(reader, fieldName, value);
		if (fieldName.equals("NUMPRODUCTS")) {
			// Relies on PTYPE being parsed earlier, which writeTo ensures by sending it first;
			// without it productType stays 0. A zero or negative count gives an empty list.
			int numProducts = Integer.parseInt(value);
			products = new ArrayList<ProductInfo>();
			// each product is created for the current product type and read from the stream
			for (int i = 0; i < numProducts; i++) {
			    ProductInfo product = lookupProductInfo(productType);
			    product.readFrom(reader);
			    products.add(product);
			}
		} else if (fieldName.equals("PTYPE")) {
			int type = Integer.parseInt(value);
			// Rejecting the type here keeps the later registry lookup in range; with TYPE_COUNT 2,
			// a value of 2 or -1 throws.
			if (type < 0 || type >= productRegistry.length) {
			    throw new NumberFormatException("Unknown product type: " + value);
			}
			productType = type;    
		} else if (fieldName.equals("APPABR")) {
			appAbbrev = value;    
		} else if (fieldName.equals("LPI")) {
			latestProductId = Integer.parseInt(value);    
		}
	}
	
	@Override
	public String toString() {
		return "MSProductListMessage [appAbbrev=" + appAbbrev +
		        ", latestProdID=" + latestProductId +
		        ", numProducts=" + ((products != null) ? products.size() : 0) +
				super.toString() + "]";
	}    
}
