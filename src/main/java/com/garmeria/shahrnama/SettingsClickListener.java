package com.garmeria.shahrnama;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

	final AccountFragment	fragment;

	SettingsClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startAccountPicker();
	}
}
