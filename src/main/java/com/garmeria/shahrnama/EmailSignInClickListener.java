/*
 * Sends a click on its view to the account fragment's email sign-in attempt; the fragment is given
 * at construction and kept for every later click.
 */
package com.garmeria.shahrnama;

import android.view.View;

class EmailSignInClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	EmailSignInClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attemptSignIn();
	}
}
