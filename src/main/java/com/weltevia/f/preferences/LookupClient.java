/*
 * Contract for starting a word lookup whose result goes to the registered listener.
 */
package com.weltevia.f.preferences;

import com.weltevia.b.stats.RecordSink;

public interface LookupClient extends RecordSink {    
    void setListener(ResultListener listener);
    void lookup(String langCode, String relName, int letter, int sourceId, String value);
}
