/*
 * Turns the raw text of an engine call into an MWResponse. A null result is replaced by
 * NO_SERVER_RESPONSE before parsing, and getResponse returns whatever the last successful parse
 * stored.
 */
package com.gallenia.core.engine;

import com.gallenia.core.data.MWConstants;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MWDialogueProcessor implements MWServiceResultProcessorInterface {

	/**
	 * Stays null until a result parses. If a parse throws, the previous response is kept.
	 */
	private MWResponse response;
	
	@Override
	public void processResult(String result) {
		try {
			JSONObject object = new JSONObject(result != null ? result : MWConstants.NO_SERVER_RESPONSE);
			response = MWResponse.fromJSON(object);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	public MWResponse getResponse() {
		return response;
	}
}
