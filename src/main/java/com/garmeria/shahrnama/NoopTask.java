/*
 * Keeps the activity but ignores the user and provider, and does nothing in either the background
 * or the UI-thread step.
 */
package com.garmeria.shahrnama;

import android.os.AsyncTask;

class NoopTask extends AsyncTask<Void, Void, Void> {

	final MainActivity activity;

	NoopTask(MainActivity activity, String user, AccountProvider accountProvider) {
        this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

    @Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
