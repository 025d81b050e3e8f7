/*
 * Lets a listener react when a user signs in with an account provider or signs out.
 */
package com.garmeria.shahrnama;

public interface LoginCallback {
	public void onLogin(String user, AccountProvider accountProvider);
	public void onLogout();
}
