/*
 * Sends the app's requests to the engine. Greetings and questions go out as GET, and chosen
 * options and action answers go out as POST with an input= payload. Every request carries the
 * shared credentials' authorization header and runs on a new MWServiceTask, which is given the
 * caller's processor. getInstance returns a single instance created on first use.
 */
package com.gallenia.core.engine;

import com.gallenia.core.data.MWConstants;
import com.gallenia.core.http.HttpMethod;
import com.gallenia.core.http.MWHttpRequestData;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;
import com.gallenia.core.tasks.MWServiceTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MWEngineFacade {
	private static final String OPTION_PATTERN = "input={ \"id\":\"%s\", \"option\":\"%s\"}";
	/**
	 * The call value is inserted without quotes because it is already JSON object text. For
	 * example, dialogue d1, action a2 and call {"answer":"yes"} give input={ "id":"d1",
	 * "action":"a2", "call":{"answer":"yes"}}.
	 */
	private static final String ACTION_PATTERN = "input={ \"id\":\"%s\", \"action\":\"%s\", \"call\":%s}";
	private static MWEngineFacade instance = null;
	
	private MWEngineFacade() {
	}
	
	public static MWEngineFacade getInstance() {
		if (instance == null) {
			instance = new MWEngineFacade();
		}
		
		return instance;
	}
	
	/**
	 * Only the first action is used. Its action text is parsed and gets an answer key holding the
	 * typed input. If there are no actions, the first is null, or its text is not a JSON object,
	 * nothing is posted and the callback is never given a task.
	 */
	public void action(MWDialogue dialogue, String input, MWServiceResultProcessorInterface callback) {
		if (dialogue.getActions() != null && !dialogue.getActions().isEmpty()) {
			MWAction action = dialogue.getActions().get(0);
			if (action != null) {
				try {
					JSONObject call = new JSONObject(action.getAction());
					call.put("answer", input);
					String payload = String.format(MWEngineFacade.ACTION_PATTERN, dialogue.getId(), action.getId(), call.toString());
					
					post(MWConstants.MW_ACTION_URL, payload, callback);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This matches the text overload, but the answer sent is the option's value, whereas option()
	 * sends the option's id.
	 */
	public void action(MWDialogue dialogue, MWOption option, MWServiceResultProcessorInterface callback) {
		if (dialogue.getActions() != null && !dialogue.getActions().isEmpty()) {
			MWAction action = dialogue.getActions().get(0);
			if (action != null) {
				try {
					JSONObject call = new JSONObject(action.getAction());
					call.put("answer", option.getValue());
					String payload = String.format(MWEngineFacade.ACTION_PATTERN, dialogue.getId(), action.getId(), call.toString());
					
					post(MWConstants.MW_ACTION_URL, payload, callback);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void greeting(MWServiceResultProcessorInterface callback) {
		get(MWConstants.MW_GREETING_URL, callback);
	}

	/**
	 * A null dialogue or option sends nothing.
	 */
	public void option(MWDialogue dialogue, MWOption option, MWServiceResultProcessorInterface callback) {
		if (dialogue != null && option != null) {
			String payload = String.format(MWEngineFacade.OPTION_PATTERN, dialogue.getId(), option.getId());
			post(MWConstants.MW_OPTION_URL, payload, callback);
		}
	}
	
	public void qa(String question, MWServiceResultProcessorInterface callback) {
		try {
			// URLEncoder uses form encoding, so "how are you?" becomes "how+are+you%3F".
			String safeUrl = URLEncoder.encode(question, "UTF-8");
			String partialUrl = String.format(MWConstants.MW_QA_URL, safeUrl);
			
			get(partialUrl, callback);
			
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a request with no body. Each call creates its own task with the caller's processor,
	 * so concurrent requests do not share one task.
	 */
	private void get(String url, MWServiceResultProcessorInterface callback) {
		MWHttpRequestData data = new MWHttpRequestData();
		data.setUrl(url);
		data.setAuthorization(MWConstants.credentials.getAuthorizationHeader());
		data.setContentType("application/json");
		data.setMethod(HttpMethod.get);
		
		MWServiceTask task = new MWServiceTask();
		task.setServiceResultProcessor(callback);
		task.execute(data);
	}
	
	/**
	 * Works like get, but the request carries the formatted payload as its body.
	 */
	private void post(String url, String payload, MWServiceResultProcessorInterface callback) {
		MWHttpRequestData data = new MWHttpRequestData();
		data.setUrl(url);
		data.setData(payload);
		data.setAuthorization(MWConstants.credentials.getAuthorizationHeader());
		data.setContentType("application/json");
		data.setMethod(HttpMethod.post);
		
		MWServiceTask task = new MWServiceTask();
		task.setServiceResultProcessor(callback);
		task.execute(data);
	}
}
