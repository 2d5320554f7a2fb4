/*
 * Holds one action that the engine attaches to a dialogue. fromJSON reads each field on its own,
 * so a missing or bad field keeps its default while the others still load. MWDialogue.fromJSON
 * builds these from its actions array, and MWEngineFacade uses the first one's action text as the
 * JSON object it posts back.
 */
package com.gallenia.core.engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWAction {
	/**
	 * Holds the text of a JSON object. MWEngineFacade parses it and adds an answer key, so if it
	 * is not valid object JSON, that action is never sent.
	 */
	private String action;
	private String id;
	private List<MWOption> options;
	private String selection;
	private String type;
	
	public MWAction() {
		this.action = null;
		this.id = null;
		// Starts empty rather than null, so callers can iterate the options without a null check.
		this.options = new ArrayList<MWOption>();
		this.selection = null;
		this.type = null;
	}
	
	/**
	 * Copies references only, so the copy and the source share one options list and a change to it
	 * shows in both.
	 */
	public MWAction(MWAction action) {
		this.action = action.action;
		this.id = action.id;
		this.options = action.options;
		this.selection = action.selection;
		this.type = action.type;
	}
	
	public MWAction(String action, String id, List<MWOption> options, String selection, String type) {
		this.action = action;
		this.id = id;
		this.options = options;
		this.selection = selection;
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MWOption> getOptions() {
		return options;
	}

	public void setOptions(List<MWOption> options) {
		this.options = options;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	/**
	 * Returns null for null input. A key that is absent or holds JSON null leaves that field at
	 * its constructor default, and a JSONException on one field is printed and the remaining
	 * fields are still read.
	 */
	public static MWAction fromJSON(JSONObject input) {
		MWAction action;
		if (input != null) {
			action = new MWAction();
			try {
				if (input.has("id") && !input.isNull("id")) {
					action.id = input.getString("id");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("type") && !input.isNull("type")) {
					action.type = input.getString("type");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("action") && !input.isNull("action")) {
					action.action = input.getString("action");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("selection") && !input.isNull("selection")) {
					action.selection = input.getString("selection");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			if (input.has("options") && !input.isNull("options")) {
				try {
					// The list is replaced before reading, so if an element fails partway it keeps
					// only the earlier ones. For example, in a three-item array whose second item
					// is not an object, only the first item is kept.
					action.options = new ArrayList<MWOption>();
					JSONArray options = input.getJSONArray("options");
					for (int i = 0; i < options.length(); i++) {
						action.options.add(MWOption.fromJSON(options.getJSONObject(i)));
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			
		} else {
			action = null;
		}
		
		return action;
	}
}
