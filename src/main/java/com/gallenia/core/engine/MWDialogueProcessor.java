package com.gallenia.core.engine;

import com.gallenia.core.tasks.MWServiceResultProcessorInterface;
import com.gallenia.core.tasks.MWServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MWDialogueProcessor implements MWServiceResultProcessorInterface {

	private MWResponse response;
	
	@Override
	public void processResult(String result) {
		try {
			JSONObject object = new JSONObject(result != null ? result : MWServiceTask.NO_ANSWER);
			response = MWResponse.fromJSON(object);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	public MWResponse getResponse() {
		return response;
	}
}
