/*
 * Sends a click on its view to the account fragment's registration attempt.
 */
package com.garmeria.shahrnama;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	RegisterClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attemptRegistration();
	}
}
