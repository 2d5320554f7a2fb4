/*
 * Wraps the list of dialogues in one engine reply, built by fromJSON from the reply's JSON object.
 */
package com.gallenia.core.engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWResponse {
	private List<MWDialogue> dialogues = new ArrayList<MWDialogue>();

	public List<MWDialogue> getDialogues() {
		return dialogues;
	}

	/**
	 * Reads "dialogues", an array of {"index": n, "dialogue": {...}}, in the array's order.
	 */
	public static MWResponse fromJSON(JSONObject input) {
		MWResponse response;
		if (input != null) {
			response = new MWResponse();
			// Null input gives null; an absent or JSON-null "dialogues" leaves the list empty.
			if (input.has("dialogues") && !input.isNull("dialogues")) {
				try {
					JSONArray dialogues = input.getJSONArray("dialogues");
					// A JSONException, such as an entry lacking "dialogue", ends the loop: entries
					// before it are kept, later ones are dropped, and the "index" field is never
					// read.
					for (int i = 0; i < dialogues.length(); i++) {
						response.dialogues.add(MWDialogue.fromJSON(dialogues.getJSONObject(i).getJSONObject("dialogue")));
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		} else {
			response = null;
		}
		
		return response;
	}
}
