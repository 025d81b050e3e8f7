package com.garmeria.shahrnama;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	ReloadClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attemptRegistration();
	}
}
