/*
 * On click, sets the account fragment to the busy login state and may start a login task.
 */
package com.garmeria.shahrnama;

import android.view.View;

class ManSignInClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	ManSignInClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setState(LoginState.Busy);
		// The task starts only when a signature hash is available; otherwise no task runs,
		// although the state was already set to busy.
		if (fragment.getSignatureHash() != null) {
			new LoginTask(fragment).execute((Void) null);
		}
	}
}
