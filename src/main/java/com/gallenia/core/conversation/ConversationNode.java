/*
 * Represents one conversation row: the dialogue, option and action it came from, plus independent
 * flags that ConversationAdapter tests to choose a layout and text. The flags can combine: options
 * from an action carry both isOption and isAction, and typed user text carries fromUser and
 * isAnswer. Waiting and ending markers set only their own flag and leave the references null.
 */
package com.gallenia.core.conversation;

import com.gallenia.core.engine.MWAction;
import com.gallenia.core.engine.MWDialogue;
import com.gallenia.core.engine.MWOption;

public class ConversationNode {

    /**
     * Set on option rows built from an action and on the text row of a dialogue that has actions.
     */
    private MWAction action;
    private MWDialogue dialogue;
    private boolean isAction;
    private boolean isOption;
    private MWOption option;
    /**
     * True only for text typed by the user; the adapter tests it before the option flag.
     */
    private boolean fromUser;
    private boolean isAnswer;
    private boolean isQuestion;
    /**
     * Marks the spinner row shown while a reply is pending; it has no dialogue.
     */
    private boolean isWaiting;
    /**
     * Marks the trailing row that ConversationManager keeps at the end after most updates.
     */
    private boolean isEnding;

    public MWAction getAction() {
        return action;
    }

    public void setAction(MWAction action) {
        this.action = action;
    }

    public MWDialogue getDialogue() {
        return dialogue;
    }

    public void setDialogue(MWDialogue dialogue) {
        this.dialogue = dialogue;
    }

    public boolean isFromUser() {

        return fromUser;
    }

    public void setFromUser(boolean fromUser) {

        this.fromUser = fromUser;
    }

    public boolean isAction() {

        return isAction;
    }

    public void setIsAction(boolean isAction) {

        this.isAction = isAction;
    }

    public boolean isOption() {

        return isOption;
    }

    public void setIsOption(boolean isOption) {

        this.isOption = isOption;
    }

    public MWOption getOption() {

        return option;
    }

    public void setOption(MWOption option) {

        this.option = option;
    }

    public boolean isAnswer() {

        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {

        this.isAnswer = isAnswer;
    }

    public boolean isQuestion() {

        return isQuestion;
    }

    public void setIsQuestion(boolean isQuestion) {

        this.isQuestion = isQuestion;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setIsWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    public boolean isEnding() {
        return isEnding;
    }

    public void setIsEnding(boolean isEnding) {
        this.isEnding = isEnding;
    }
}
