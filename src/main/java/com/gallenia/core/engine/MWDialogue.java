/*
 * Represents one conversation step from the engine: its question and answer text, its kind, the
 * input it expects, and its attached actions and options. fromJSON fills it field by field, maps
 * the type, subtype and input strings onto the enums by exact constant name, and builds the nested
 * MWAction and MWOption lists. MWEngineFacade later reads the id and the first action to build
 * follow-up requests.
 */
package com.gallenia.core.engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWDialogue {
	
	private List<MWAction> actions;
	private String answer;
	private String id;
	private MWInput input;
	private List<MWOption> options;
	private String question;
	private MWDialogueSubtype subtype;
	private MWDialogueType type;
	
	/**
	 * Both lists start empty, not null. An empty actions list makes both MWEngineFacade.action
	 * overloads send nothing.
	 */
	public MWDialogue() {
		this.actions = new ArrayList<MWAction>();
		this.answer = null;
		this.id = null;
		this.input = null;
		this.options = new ArrayList<MWOption>();
		this.question = null;
		this.subtype = null;
		this.type = null;
	}
	
	/**
	 * This is a shallow copy: the actions and options lists are shared with the source.
	 */
	public MWDialogue(MWDialogue dialogue) {
		this.actions = dialogue.actions;
		this.answer = dialogue.answer;
		this.id = dialogue.id;
		this.input = dialogue.input;
		this.options = dialogue.options;
		this.question = dialogue.question;
		this.subtype = dialogue.subtype;
		this.type = dialogue.type;
	}
	
	public MWDialogue(String id, MWDialogueType type, MWDialogueSubtype subtype, String answer, String question, 
			MWInput input, List<MWAction> actions, List<MWOption> options) {
		this.actions = actions;
		this.answer = answer;
		this.id = id;
		this.input = input;
		this.options = options;
		this.question = question;
		this.subtype = subtype;
		this.type = type;
	}

	public List<MWAction> getActions() {
		return actions;
	}

	public void setActions(List<MWAction> actions) {
		this.actions = actions;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MWInput getInput() {
		return input;
	}

	public void setInput(MWInput input) {
		this.input = input;
	}

	public List<MWOption> getOptions() {
		return options;
	}

	public void setOptions(List<MWOption> options) {
		this.options = options;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public MWDialogueSubtype getSubtype() {
		return subtype;
	}

	public void setSubtype(MWDialogueSubtype subtype) {
		this.subtype = subtype;
	}

	public MWDialogueType getType() {
		return type;
	}

	public void setType(MWDialogueType type) {
		this.type = type;
	}
	
	/**
	 * Returns null for null input. Each field is read inside its own try, so one bad value is
	 * printed and skipped instead of aborting the whole parse.
	 */
	public static MWDialogue fromJSON(JSONObject input) {
		MWDialogue dialogue;
		if (input != null) {
			dialogue = new MWDialogue();
			try {
				if (input.has("id") && !input.isNull("id")) {
					dialogue.id = input.getString("id");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("type") && !input.isNull("type")) {
					// valueOf needs the exact, case-sensitive constant name. For example,
					// "health_record" maps to its constant, but "health-record" throws
					// IllegalArgumentException, which the generic catch prints, and type stays
					// null.
					dialogue.type = MWDialogueType.valueOf(input.getString("type"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("subtype") && !input.isNull("subtype")) {
					// Follows the same exact-name rule as type, so an unknown subtype leaves
					// subtype null.
					dialogue.subtype = MWDialogueSubtype.valueOf(input.getString("subtype"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("answer") && !input.isNull("answer")) {
					dialogue.answer = input.getString("answer");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("question") && !input.isNull("question")) {
					dialogue.question = input.getString("question");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			try {
				if (input.has("input") && !input.isNull("input")) {
					// "keyboard" maps to MWInput.keyboard, and any string that is not a constant
					// name leaves input null.
					dialogue.input = MWInput.valueOf(input.getString("input"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (input.has("actions") && !input.isNull("actions")) {
				try {
					// The list is replaced before reading, so a failure partway leaves only the
					// actions parsed before it.
					dialogue.actions = new ArrayList<MWAction>();
					JSONArray actions = input.getJSONArray("actions");
					for (int i = 0; i < actions.length(); i++) {
						dialogue.actions.add(MWAction.fromJSON(actions.getJSONObject(i)));
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			
			if (input.has("options") && !input.isNull("options")) {
				try {
					// This behaves like actions: a bad element cuts the list short at that point.
					dialogue.options = new ArrayList<MWOption>();
					JSONArray options = input.getJSONArray("options");
					for (int i = 0; i < options.length(); i++) {
						dialogue.options.add(MWOption.fromJSON(options.getJSONObject(i)));
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			
		} else {
			dialogue = null;
		}
		
		return dialogue;
	}
	
}
