package com.garmeria.shahrnama;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final AccountFragment	activity;

	ReloadClickListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.attemptRegistration();
	}
}
