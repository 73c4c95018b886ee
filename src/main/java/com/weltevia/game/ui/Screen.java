/*
 * Base for every screen. It keeps a name prefixed by the current profile, a resumed flag, and
 * ViewportBase listeners that onShow activates and onHide deactivates. The ad banner tied to the
 * screen is shown only when resumed, in debug mode, with network available.
 */
package com.weltevia.game.ui;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Theme;
import com.weltevia.render.text.SoftKey;
import com.weltevia.ui.ad.AdBanner;
import com.weltevia.ui.ad.ViewportBase;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

public abstract class Screen extends Component {
    
	private boolean resumed;
	private String name;
    private ArrayList<ViewportBase> listeners = new ArrayList<ViewportBase>();
	
	public Screen(String name) {
		super(null);
        setName(name);
	}
    
    public String getName() {
        return name;
    }
    
    /**
     * With a current profile, the name becomes its shortCode, an underscore and the given name:
     * shortCode ab and Main give ab_Main.
     */
    public void setName(String name) {
        if(AppRegistry.getCurrentProfile() != null)
            this.name = AppRegistry.getCurrentProfile().shortCode + "_" + name;
        else
            this.name = name;
    }
	
	public boolean isTopLevel() {
		return resumed;
	}
	
	public boolean isPortrait() {
		return height >= width;
	}
	
	public void attachView(ViewportBase listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ViewportBase listener) {
		listeners.remove(listener);
	}
	
	/**
	 * resumed can only become true in debug mode, so outside it isTopLevel stays false and the
	 * banner stays hidden.
	 */
	public void activate() {
		if(AppRegistry.debugMode)
			resumed = true;
	}
	
	/**
	 * Unlike the ViewportBase overload this adds no listener; in debug mode it appends the ad
	 * banner to the panel.
	 */
	public void attachView(LayoutPanel layoutWidget) {
        if(AppRegistry.debugMode)
			layoutWidget.addChild(AdBanner.attach(this), -1, 2);
	}
	
	@Override
	public void onShow() {
        if(resumed && AppRegistry.debugMode && Theme.platform.isNetworkAvailable())
        	AdBanner.attach(this).setVisible(true);
        else
        	AdBanner.attach(this).setVisible(false);
		for(ViewportBase listener : listeners)
			listener.setActive(true);
	}
	
	@Override
	public void onHide() {
		for(ViewportBase listener : listeners)
			listener.setActive(false);
	}
	
	public boolean handleKey(SoftKey key) {
		return false;
	}
}
