/*
 * Starts the fragment's sign-in attempt on any editor action from the text field, such as pressing
 * the keyboard's done key.
 */
package com.garmeria.shahrnama;

import android.view.KeyEvent;
import android.widget.TextView;

class EmailSignInEditorListener implements TextView.OnEditorActionListener {

	final AccountFragment	fragment;

	EmailSignInEditorListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		fragment.attemptSignIn();
		// Returning true marks the action handled, whatever its id.
		return true;
	}
}
