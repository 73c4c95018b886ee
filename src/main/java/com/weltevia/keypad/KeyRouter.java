/*
 * Routes character input to one focused KeyHandler at a time. The constructor registers the router
 * as a char listener on the main view, so typed characters arrive through onChar, while on-screen
 * keys can call inputChar and deleteChar directly. activate and deactivate track an input session,
 * firing the RouterCallback start and end notifications only on a change of state, and move focus
 * by blurring the old target before focusing the new one.
 */
package com.weltevia.keypad;

import com.weltevia.core.CharListener;
import com.weltevia.game.ui.MainHolder;

public class KeyRouter implements CharListener, KeyHandler {

	private KeyHandler target;
	private RouterCallback callback;
	private boolean active;

	public KeyRouter(RouterCallback callback) {
		this.callback = callback;
		MainHolder.main.getView().addCharListener(this);
	}
	
	public final boolean isActive(){
		return active;
	}
	
	public final KeyHandler getTarget(){
		return target;
	}

	public final void setTarget(KeyHandler target) {
		if(this.target != null){
			this.target.onBlur();
		}
		
		this.target = target;
		target.onFocus();
	}

	public void activate(KeyHandler handler) {
		if (!active) {
			active = true;
			callback.onInputStart();
		}

		if (target != handler) {
			if (target != null) {
				target.onBlur();
			}
			handler.onFocus();
			target = handler;
		}
	}

	public void deactivate() {
		if (active) {
			active = false;
			callback.onInputEnd();
		}
		
		if (target != null) {
			target.onBlur();
			target = null;
		}
	}

	@Override
	public void inputChar(char c) {
		if (target != null) {
			target.inputChar(c);
		}
	}

	@Override
	public void onChar(char c) {
		if (target != null) {
			// A typed character ends an active session but keeps the target, so later keystrokes
			// still reach it; 127 and 8 both mean delete.
			if(active){
				active = false;
				callback.onInputEnd();
			}
			
			if (c == 127 || c == 8)
				target.deleteChar();
			else
				target.inputChar(c);
		}
	}

	@Override
	public void deleteChar() {
		if (target != null) {
			target.deleteChar();
		}
	}

	@Override
	public void onFocus() {
	}

	@Override
	public void onBlur() {
	}

	@Override
	public void dismiss() {
		// Dismissing drops focus entirely: input ends and the target is blurred and released.
		deactivate();
	}
}
