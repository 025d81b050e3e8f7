/*
 * Names the account services a signed-in user can come from.
 */
package com.garmeria.shahrnama;

public enum AccountProvider {
	Safa, Google, Man
}
