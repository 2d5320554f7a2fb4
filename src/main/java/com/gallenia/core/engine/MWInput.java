package com.gallenia.core.engine;

/**
 * Input kinds that a dialogue can expect, matched by exact name when MWDialogue.fromJSON reads the
 * JSON input string.
 */
public enum MWInput {
	no_input,
	keyboard,
	simple_selection,
	multiple_selection,
	date,
	password,
	image
}
