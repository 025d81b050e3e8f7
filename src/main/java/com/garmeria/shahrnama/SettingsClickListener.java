package com.garmeria.shahrnama;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

	final AccountFragment	activity;

	SettingsClickListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startAccountPicker();
	}
}
