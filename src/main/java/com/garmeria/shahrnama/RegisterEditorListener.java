/*
 * Starts the fragment's registration attempt on any editor action, whatever the action id or key
 * event.
 */
package com.garmeria.shahrnama;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorListener implements TextView.OnEditorActionListener {

	final AccountFragment	fragment;

	RegisterEditorListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int id, KeyEvent event) {
		fragment.attemptRegistration();
		// Returning true reports the action as consumed.
		return true;
	}
}
