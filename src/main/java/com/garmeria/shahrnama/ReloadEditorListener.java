package com.garmeria.shahrnama;

import android.view.KeyEvent;
import android.widget.TextView;

class ReloadEditorListener implements TextView.OnEditorActionListener {

	final AccountFragment	activity;

	ReloadEditorListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int id, KeyEvent event) {
		activity.attemptRegistration();
		return true;
	}
}
