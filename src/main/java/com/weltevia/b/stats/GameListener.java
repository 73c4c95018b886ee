/*
 * Callbacks a RecordSink can be given through setListener, covering score, row, record-set,
 * message, id and product-definition updates.
 */
package com.weltevia.b.stats;

import com.weltevia.messages.Product;
import com.weltevia.protocol.Message;

import java.util.ArrayList;

public interface GameListener {

	void onScoreChanged(int score);

	void onItemAdded(Rows row);

	void onSelected(RecordSet item);

	void onEvent(Message data);

	void onDataUpdated(Object[] data);

	void onItemsUpdated(Tally[] items);

	void onRefresh();
	void onReset();

	void onItemRemoved(RecordSet item);
	
	void onIdsUpdated(ArrayList<Integer> ids);

	void onDefinitionsUpdated(ArrayList<Product> products);

}
