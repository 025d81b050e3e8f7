/*
 * Opens the account fragment's account picker whenever its view is clicked.
 */
package com.garmeria.shahrnama;

import android.view.View;

class GoogleSignInClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	GoogleSignInClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startAccountPicker();
	}
}
