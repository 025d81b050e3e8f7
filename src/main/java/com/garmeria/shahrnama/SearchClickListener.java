package com.garmeria.shahrnama;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	SearchClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attemptSignIn();
	}
}
