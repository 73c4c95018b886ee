/*
 * A bounded component told about connection lifecycle events (connect, ready, pause, close, error)
 * and asked to draw each frame onto a Canvas2.
 */
package com.weltevia.callback;

import com.weltevia.render.text.Canvas2;

public interface ConnectionListener extends Bounded {

    public void onConnect();
    
    public void onFrame(Canvas2 canvas);
    
    public void onClose();
    
    public void onReady();
    
    public void onPause();
    
    public void onError();
}
