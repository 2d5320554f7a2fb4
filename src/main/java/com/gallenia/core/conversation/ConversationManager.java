/*
 * Keeps the conversation's node list in step with engine replies and user input and drives a
 * ListView through ConversationAdapter, sharing the same list with it. Each update removes the
 * trailing ending marker, appends new nodes, usually re-adds the marker and then calls
 * updateConversationView. That method registers a one-shot layout listener before notifying the
 * adapter, so scrolling happens after the new rows are laid out. User text appends a waiting
 * spinner that the next addDialogues removes. The manager is also the adapter's listener: a tapped
 * option prunes its sibling options, adds a spinner and is forwarded to the outer listener.
 */
package com.gallenia.core.conversation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.gallenia.adapters.ConversationAdapter;
import com.gallenia.adapters.ConversationAdapterListener;
import com.gallenia.core.engine.MWAction;
import com.gallenia.core.engine.MWDialogue;
import com.gallenia.core.engine.MWOption;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager implements View.OnLayoutChangeListener, ConversationAdapterListener {

    private List<ConversationNode> nodes;
    private ListView conversationView;
    /**
     * Row index to scroll to on a later layout pass; 0 means scroll to the last row instead.
     */
    private int scrollToBalloon = 0;
    /**
     * Set by addUserDialogue so the next layout pass scrolls to the bottom; that pass skips
     * scrollToBalloon.
     */
    private boolean lastFromUser = false;
    private ConversationAdapter adapter;
    private ConversationAdapterListener listener;
    /**
     * Answer and question texts from the latest addDialogues call in display order; the list is
     * cleared at the start of each call.
     */
    private List<String> dialoguesToSpeech;

    private ConversationManager() {

    }

    public static ConversationManager instance(Context context, ListView conversationView, ConversationAdapterListener listener, MWServiceResultProcessorInterface processor) {

        return instance(context, new ArrayList<ConversationNode>(), conversationView, listener, processor);
    }

    public static ConversationManager instance(Context context, List<ConversationNode> nodes, ListView conversationView, ConversationAdapterListener listener, MWServiceResultProcessorInterface processor) {

        ConversationManager instance = new ConversationManager();
        instance.nodes = nodes;
        instance.listener = listener;
        // The manager passes itself as the adapter's listener, so taps reach onOptionSelected here
        // before the outer listener.
        instance.adapter = ConversationAdapter.instance(context, instance.nodes, instance, processor);

        instance.conversationView = conversationView;
        instance.conversationView.setAdapter(instance.adapter);

        instance.dialoguesToSpeech = new ArrayList<>();

        return instance;
    }

    public void addDialogues(List<MWDialogue> dialogues) {

        // The ending marker is removed first so new nodes go above it, then the most recent
        // waiting spinner is removed.
        removeEndingNode();
        removeWaitingNode();

        ConversationNode node;

        dialoguesToSpeech.clear();

        for (MWDialogue dialogue : dialogues) {

            // Reset for each dialogue; after the text checks it holds the last text node created,
            // the question if both texts exist, so the action flag lands on it.
            node = null;

            if (dialogue.getAnswer() != null && !dialogue.getAnswer().isEmpty()) {
                node = new ConversationNode();
                node.setDialogue(dialogue);
                node.setIsAnswer(true);

                nodes.add(node);

                dialoguesToSpeech.add(dialogue.getAnswer());
            }

            if (dialogue.getQuestion() != null && !dialogue.getQuestion().isEmpty()) {
                node = new ConversationNode();
                node.setDialogue(dialogue);
                node.setIsQuestion(true);

                nodes.add(node);

                dialoguesToSpeech.add(dialogue.getQuestion());
            }

            if (dialogue.getActions() != null && !dialogue.getActions().isEmpty()) {

                // A dialogue with no text gets a fresh node that is never added to the list, so
                // only its option rows appear.
                if (node == null) {
                    node = new ConversationNode();
                }

                // Only the first action is used; later actions in the list are ignored.
                MWAction action = dialogue.getActions().get(0);

                node.setAction(action);
                node.setIsAction(true);

                if (action.getOptions() != null && !action.getOptions().isEmpty())
                    addOptions(dialogue, action, action.getOptions());
            }

            if (dialogue.getOptions() != null && !dialogue.getOptions().isEmpty()) {
                addOptions(dialogue, dialogue.getOptions());
            }
        }

        addEndingNode();

        updateConversationView();
    }

    private void removeEndingNode() {

        // Only the last row is checked, since addEndingNode always appends.
        if (nodes != null && !nodes.isEmpty() && nodes.get(nodes.size() - 1).isEnding()) {
            nodes.remove(nodes.size() - 1);
        }
    }

    private void removeWaitingNode() {

        if (nodes != null && !nodes.isEmpty()) {
            // Walks back from the end and removes at most one waiting node, the most recent.
            for (int i = nodes.size() - 1; i >= 0; i--) {
                if (nodes.get(i).isWaiting()) {
                    nodes.remove(i);
                    break;
                }
            }
        }
    }

    private void addEndingNode() {

        ConversationNode node = new ConversationNode();
        node.setIsEnding(true);

        nodes.add(node);
    }

    private void addWaitingNode() {

        ConversationNode node = new ConversationNode();
        node.setIsWaiting(true);

        nodes.add(node);
    }

    private void addOptions(MWDialogue dialogue, List<MWOption> options) {

        for (MWOption option : options) {

            ConversationNode node = new ConversationNode();
            node.setDialogue(dialogue);
            node.setOption(option);
            node.setIsOption(true);

            nodes.add(node);
        }
    }

    private void addOptions(MWDialogue dialogue, MWAction action, List<MWOption> options) {

        for (MWOption option : options) {

            ConversationNode node = new ConversationNode();
            node.setDialogue(dialogue);
            node.setOption(option);
            node.setAction(action);
            node.setIsOption(true);
            node.setIsAction(true);

            nodes.add(node);
        }
    }

    private void removeOptions(MWOption selected) {

        List<ConversationNode> toRemove = new ArrayList<>();

        // Walks back from the end, skipping the ending marker and collecting options other than
        // the selected one until the first non-option row, so only the latest block of options is
        // pruned. Example: [question, optA, optB, ending] with optB selected drops optA.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            ConversationNode node = nodes.get(i);

            if (!node.isEnding()) {
                if (node.isOption()) {
                    if (node.getOption().getId() != selected.getId()) {
                        toRemove.add(node);
                    }
                } else {
                    break;
                }
            }
        }

        // Removal happens after the walk so indices do not shift during it.
        nodes.removeAll(toRemove);
    }

    public void addUserDialogue(String text) {

        MWDialogue dialogue = new MWDialogue();
        dialogue.setAnswer(text);

        ConversationNode node = new ConversationNode();
        node.setDialogue(dialogue);
        node.setFromUser(true);
        node.setIsAnswer(true);

        removeEndingNode();
        nodes.add(node);
        addWaitingNode();
        // Index of the waiting node. Example: [a, b] becomes [a, b, user, waiting], so this is 3.
        // The next layout scrolls to the bottom because lastFromUser wins and leaves this value.
        // After addDialogues removes the waiting node, index 3 holds the first reply, so the
        // following layout scrolls that reply to the top.
        scrollToBalloon = nodes.size() - 1;

        lastFromUser = true;

        addEndingNode();
        updateConversationView();
    }

    private void updateConversationView() {

        // Added before the notify so it fires on the layout pass the change triggers;
        // onLayoutChange removes it, so each update scrolls only once.
        conversationView.addOnLayoutChangeListener(this);
        adapter.notifyDataSetChanged();
    }

    public List<ConversationNode> getNodes() {

        return nodes;
    }

    public List<String> getDialoguesToSpeech() {
        return dialoguesToSpeech;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        conversationView.removeOnLayoutChangeListener(this);

        if (lastFromUser) {
            // Scrolls over 500 ms with the row's top aligned to the list's top.
            conversationView.smoothScrollToPositionFromTop(nodes.size() - 1, 0, 500);
            lastFromUser = false;
        } else {
            if (scrollToBalloon > 0) {
                conversationView.smoothScrollToPositionFromTop(scrollToBalloon, 0, 500);

                Log.e("BALLOON", Integer.toString(scrollToBalloon));

                scrollToBalloon = 0;
            } else {
                conversationView.smoothScrollToPositionFromTop(nodes.size() - 1, 0, 500);
            }
        }
    }

    @Override
    public void onOptionSelected(MWOption selected) {

        if (listener != null)
            listener.onOptionSelected(selected);

        removeEndingNode();
        removeOptions(selected);
        // No ending marker is re-added here, so the list ends with the spinner until addDialogues
        // runs.
        addWaitingNode();
        updateConversationView();
    }
}
