/*
 * Sends and receives two lists of owned product ids, one without ads and one with ads. Each list
 * goes out as a count field, followed by a separate raw line of comma-separated ids when the count
 * is above 0. parseField reads that extra line from the same reader when it meets the count. A
 * list that never arrives stays null, while a count of 0 gives an empty list.
 */
package com.weltevia.messages;

import java.util.ArrayList;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageReader;
import com.weltevia.protocol.MessageType;
import com.weltevia.protocol.MessageWriter;
import com.weltevia.protocol.ProtocolException;

/**
 * Message carrying the ids of products owned, with and without ads.
 */
public class ProductsOwnedMessage extends Message {

	public ProductsOwnedMessage() {
		super(MessageType.GET_PRODUCTS_OWNED, 0);		
	}
	
	public ProductsOwnedMessage(int userId) {
		super(MessageType.GET_PRODUCTS_OWNED, userId);
	}
	
	public static final int PRODUCT_IDS[] = {
		1001620, 1001080, 1000540, 1000000,
		1002700, 1002160, 1001800, 1001260,
		1000720, 1000180, 1002880, 1002340,
		1003240, 1003420, 1003780, 1003960,
	};
	
	public static final int EXTRA_PRODUCT_IDS[] = {
	    2000006,
	};
	
    private ArrayList<Integer> productIdsNoAds;
    
    public ArrayList<Integer> getProductIdsNoAds() {return productIdsNoAds;}

    private ArrayList<Integer> productIdsWithAds;
    
    public ArrayList<Integer> getProductIdsWithAds() {return productIdsWithAds;}
    
    private void writeIdList(MessageWriter writer, ArrayList<Integer> ids, String fieldName) throws ProtocolException {
        // write the count followed by a comma separated line of ids
        if (ids != null && ids.size() > 0) {
            writeIntField(writer, fieldName, ids.size());
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                if (i != 0)
                    str.append(',');
                str.append(Integer.toString(ids.get(i)));
            }
            writer.writeString(str.toString());
            writer.writeInt('\n');
        } else {
            writeIntField(writer, fieldName, 0);
        }	    
	}

	@Override
	public void writeTo(MessageWriter writer) throws ProtocolException {
		super.writeTo(writer);
		writeIdList(writer, productIdsNoAds, "NOA");
		writeIdList(writer, productIdsWithAds, "WIA");
		writeEnd(writer);
	}
	
	private ArrayList<Integer> parseIdList(MessageReader reader, String value) throws ProtocolException {
	    int numProductIds = Integer.parseInt(value);
	    ArrayList<Integer> ids = new ArrayList<Integer>(); 
	    if (numProductIds > 0) {
	        String idStrings[] = reader.readLine().split(",");
	        if (numProductIds > idStrings.length) {
	            throw new NumberFormatException("Expected " + numProductIds + " product ids but found " + idStrings.length);
	        }
	        for (int i=0; i < numProductIds; i++) {
	            int productId = Integer.parseInt(idStrings[i]);
	            ids.add(productId);
	        }
	    }
	    return ids;	    
	}
	
	@Override
	public void parseField(MessageReader reader, String fieldName, String value) throws ProtocolException {
		super.parseField(reader, fieldName, value);
		if (fieldName.equals("NOA")) {
			productIdsNoAds = parseIdList(reader, value);
		} else if (fieldName.equals("WIA")) {
			productIdsWithAds = parseIdList(reader, value);
		}
	}
	
	@Override
	public String toString() {
		return "MSProductsOwnedMessage [userId=" + getUserId() + 
		", productIdsNoAds=" + productIdsNoAds + 
        ", productIdsWithAds=" + productIdsWithAds +
		super.toString() + "]";
	}
}
