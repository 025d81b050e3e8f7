package com.garmeria.shahrnama;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

	final AccountFragment	fragment;

	CancelClickListener2(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.signOut();
	}
}
