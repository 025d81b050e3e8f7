package com.garmeria.shahrnama;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

	final AccountFragment	activity;

	CancelClickListener2(AccountFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.signOut();
	}
}
