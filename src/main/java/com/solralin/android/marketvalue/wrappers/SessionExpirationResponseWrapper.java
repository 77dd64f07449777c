/*
 * Carries one int, session_expiration_min, beside BaseResponseWrapper state; it reads 0 until
 * setSession_expiration_min is called.
 */
package com.solralin.android.marketvalue.wrappers;

public class SessionExpirationResponseWrapper extends BaseResponseWrapper {

	private int session_expiration_min;

	public int getSession_expiration_min() {
		return session_expiration_min;
	}

	public void setSession_expiration_min(int session_expiration_min) {
		this.session_expiration_min = session_expiration_min;
	}
	
	
}
