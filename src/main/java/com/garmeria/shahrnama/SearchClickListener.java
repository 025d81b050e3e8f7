package com.garmeria.shahrnama;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final AccountFragment	activity;

	SearchClickListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.attemptSignIn();
	}
}
