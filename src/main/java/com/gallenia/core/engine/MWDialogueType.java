/*
 * Dialogue kinds that MWDialogue.fromJSON matches by exact, case-sensitive name against the JSON
 * type string.
 */
package com.gallenia.core.engine;

public enum MWDialogueType {
	welcome,
	greet,
	farewell,
	reminder,
	question,
	protocol,
	profile,
	fitness,
	health_record,
	information,
	sleep,
	confirmation,
	conversation_feedback,
	answer_feedback,
	end,
	medical_protocol,
	request,
	question_error,
	miscellanea
}
