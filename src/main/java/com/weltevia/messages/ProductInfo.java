/*
 * Holds the four fields that start each product record: an id, a base price, an app abbreviation
 * and an app color. It converts them to and from named protocol fields, and Product calls writeTo
 * and parseField here first before adding its own fields.
 */
package com.weltevia.messages;

import com.weltevia.protocol.MessageBase;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Base class for product information exchanged in product lists.
 */
public abstract class ProductInfo extends MessageBase {

    private int productId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
    
    private int basePrice;
    
    public int getBasePrice() {
        return basePrice;
    }
    
    public void setBasePrice(int basePrice) {
        this.basePrice = basePrice;
    }

    private String appAbbrev;
    public String getAppAbbrev() { return appAbbrev; }
    public void setAppAbbrev(String s) { appAbbrev = s; }
    
    private String appColor;
    public String getAppColor() { return appColor; }
    public void setAppColor(String s) { appColor = s; }
    
    /**
     * Writes no end line; the caller closes the record.
     */
    public void writeTo(MessageWriter writer) throws ProtocolException {
        writeIntField(writer, "PRDID", productId);
        writeIntField(writer, "PRICE", basePrice);
        writeField(writer, "APPABR", appAbbrev);
        writeField(writer, "APPCOL", appColor);
    }
    
    @Override
    public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
        // Unknown names are ignored so that subclasses can handle them; a non-numeric PRDID or
        // PRICE value throws NumberFormatException.
        if (fieldName.equals("PRDID")) {
            productId = Integer.parseInt(value);    
        } else if (fieldName.equals("PRICE")) {
            basePrice = Integer.parseInt(value);    
        } else if (fieldName.equals("APPABR")) {
            appAbbrev = value;    
        } else if (fieldName.equals("APPCOL")) {
            appColor = value;    
        }
    }
}
