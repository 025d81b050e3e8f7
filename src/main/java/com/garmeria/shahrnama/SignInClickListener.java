package com.garmeria.shahrnama;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	SignInClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setState(LoginState.Busy);
		if (fragment.getSignatureHash() != null) {
			new LoginTask(fragment).execute((Void) null);
		}
	}
}
