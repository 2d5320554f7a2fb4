/*
 * Holds the user's name, password and session token in memory, and builds the Authorization header
 * value from the session and the fixed MWConstants.PASSCODE.
 */
package com.gallenia.core.data;

public class MWUserCredentials {
	private String user;
	private String pass;
	private String session;
	private String language = "en";

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * The session field starts null, so setSession must be called after sign-in before this header
	 * is built.
	 */
	public String getAuthorizationHeader() {
		return String.format(MWConstants.AUTHORIZATION_HEADER_FORMAT, session, MWConstants.PASSCODE);
	}
}
