/*
 * Subtype names that MWDialogue.fromJSON matches exactly against the JSON subtype string.
 */
package com.gallenia.core.engine;

public enum MWDialogueSubtype {
	condition,
	symptom,
	drug,
	graph,
	soon,
	late,
	starting,
	new_question,
	sleep_folder,
	fitness_folder,
	action,
	ending
}
