package com.garmeria.shahrnama;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {

	final AccountFragment	activity;

	SearchEditorListener(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		activity.attemptSignIn();
		return true;
	}
}
