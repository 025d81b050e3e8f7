package com.garmeria.shahrnama;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

	final AccountFragment	activity;

	SignInClickListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setState(LoginState.Busy);
		if (activity.getSignatureHash() != null) {
			new LoginTask(activity).execute((Void) null);
		}
	}
}
