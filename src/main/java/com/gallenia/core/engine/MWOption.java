/*
 * Parses one selectable option from engine JSON into an id, a language-keyed text object such as
 * {"en":"Now"}, and a value string.
 */
package com.gallenia.core.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class MWOption {
	private String id;
	private JSONObject text;
	private String value;

	public String getId() {
		return id;
	}

	public JSONObject getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Null input gives null; each field is read in its own try, so a missing, JSON-null or
	 * mistyped field (say text given as a plain string) stays null while the other fields still
	 * load.
	 */
	public static MWOption fromJSON(JSONObject input) {
		MWOption option;
		if (input != null) {
			option = new MWOption();
			try {
				if (input.has("id") && !input.isNull("id")) {
					option.id = input.getString("id");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("text") && !input.isNull("text")) {
					option.text = input.getJSONObject("text");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("value") && !input.isNull("value")) {
					option.value = input.getString("value");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else {
			option = null;
		}
		
		return option;
	}
}
