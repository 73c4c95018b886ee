/*
 * A screen with a parent to return to: BACK shows the parent and MENU jumps to the app's main
 * screen, and setParentScreen lets a reused screen change where BACK leads.
 */
package com.weltevia.game.ui;

import com.weltevia.render.text.SoftKey;

public class SubScreen extends Screen {
	protected Screen parent;
	
	public SubScreen(String name, Screen parent) {
		super(name);
		this.parent = parent;
	}
	
	public void setParentScreen(Screen parent) {
		this.parent = parent;
	}
	
	@Override
    public boolean handleKey(SoftKey key) {
		boolean handled = true;
		if(key == SoftKey.MENU) {
			MainHolder.main.showScreen(MainHolder.main.getMainScreen());
    	} else if(key == SoftKey.BACK) {
    		goToParent();
    	} else {
    		handled = false;
    	}
    	return handled;
    }
	
	protected void goToParent() {
		MainHolder.main.showScreen(parent);
	}
}
