/*
 * Receives the three kinds of result RecordLoader produces: record pages, filtered pages with
 * tallies, and the initial table.
 */
package com.weltevia.d.settings;

import com.weltevia.d.model.LoadResult;
import com.weltevia.d.model.PageResult;
import com.weltevia.d.model.TableResult;

public interface ResultListener {
    public void deliverRecords(LoadResult result);

    public void deliverPage(PageResult result);

    public void onEvent(TableResult result);
}
