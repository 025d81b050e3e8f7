/*
 * Sends a click on its view to the account fragment's sign-out.
 */
package com.garmeria.shahrnama;

import android.view.View;

class SignOutClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	SignOutClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.signOut();
	}
}
