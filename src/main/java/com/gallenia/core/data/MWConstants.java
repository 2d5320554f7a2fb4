/*
 * Holds the client's shared constants. These are the single credentials object whose authorization
 * header MWEngineFacade puts on every engine request, the engine endpoint URLs built on one server
 * base, request and screen codes, and a canned JSON response that MWDialogueProcessor parses when
 * a call returns nothing.
 */
package com.gallenia.core.data;

public class MWConstants {
	public static final MWUserCredentials credentials = new MWUserCredentials();
	public static final String PASSCODE = "YOUR_PASSCODE";
	/**
	 * The first %s takes the session and the second takes the passcode, in that order.
	 */
	public static final String AUTHORIZATION_HEADER_FORMAT = "Session %s Passcode %s";

	public static final String MW_SERVER = "http://engine.example:8080";
	
	public static final String MW_SIGNIN_URL = MW_SERVER + "/mwaccounts/release/signin.jsp";
	public static final String MW_SIGNUP_URL = MW_SERVER + "/mwaccounts/release/signup.jsp";
	public static final String MW_GREETING_URL = MW_SERVER + "/mwengine/greeting";
	public static final String MW_OPTION_URL = MW_SERVER + "/mwengine/option";
	public static final String MW_ACTION_URL = MW_SERVER + "/mwengine/action";
	/**
	 * MWEngineFacade.qa fills the %s with the URL-encoded question, so spaces and symbols in the
	 * question are escaped in the query string.
	 */
	public static final String MW_QA_URL = MW_SERVER + "/mwengine/qa?question=%s";
	
	public static final String USER_FIELD = "user";
	public static final String PASS_FIELD = "pass";
	
	public static final int INTRODUCTION_ACTIVITY_ID = 100;
	public static final int SIGNIN_ACTIVITY_ID = 101;
	public static final int SIGNUP_ACTIVITY_ID = 102;
	public static final int MAIN_ACTIVITY_ID = 103;
	
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1000;
	public static final int WRITING_TEXT_REQUEST_CODE = 1001;
	
	/**
	 * MWDialogueProcessor parses this in place of a null result. It reads as a successful response
	 * with one dialogue at index 1 whose only field is a fallback answer.
	 */
	public static final String NO_SERVER_RESPONSE = "{" +
			"\"message\":\"success\"," +
			"\"input\":\"\"," +
			"\"status\":\"success\"," +
			"\"dialogues\":[" +
					"{" +
						"\"index\":1," +
						"\"dialogue\":" +
						"{" +
							"\"answer\":\"I haven't found a good answer for your question\"" +
						"}" +
					"}" +
				"]," +
			"\"code\":100" +
			"}";
	
	
}
