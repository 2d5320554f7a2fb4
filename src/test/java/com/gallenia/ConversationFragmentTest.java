/*
 * Robolectric tests of the conversation screen against a local service: setup signs an account up,
 * lets IntroductionActivity sign in with saved credentials and opens MainContainerActivity from
 * the intent it started. Helpers read the ConversationAdapter's nodes counting from the end, tap
 * on-screen balloons by their text, and drive the write screen and speech recognizer by hand,
 * handing their results back with receiveResult. Each test checks the nodes a turn adds, the
 * reply, and what TextToSpeech spoke.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenia.activities.ConversationEditTextActivity;
import com.gallenia.activities.IntroductionActivity;
import com.gallenia.activities.MainContainerActivity;
import com.gallenia.adapters.ConversationAdapter;
import com.gallenia.core.conversation.ConversationNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    /**
     * Reply text expected when the engine cannot be reached.
     */
    private static final String NO_ANSWER = "I haven't found a good answer for your question";

    /**
     * Starts a ServiceStandIn on a free port before each test, routes HTTP to it through the proxy
     * system properties, and stops it afterwards.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    private MainContainerActivity activity;
    private ListView list;

    @Before
    public void openSignedInMainScreen() throws Exception {
        StandIn.signUp("carol@example.org", "carol-password");
        StandIn.saveCredentials("carol@example.org", "carol-password");
        IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
        // Sign-in completes asynchronously, so the looper runs until the intro finishes;
        // StandIn.await fails after 10 seconds.
        StandIn.await(intro::isFinishing);

        activity = Robolectric.buildActivity(MainContainerActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        // list is assigned inside the condition because the conversation view exists only once the
        // pager's fragment is attached; five nodes make up the full greeting turn.
        StandIn.await(() -> (list = activity.findViewById(R.id.conversation_view)) != null
                && list.getAdapter() != null && nodes().size() >= 5);
    }

    private List<ConversationNode> nodes() {
        return ((ConversationAdapter) list.getAdapter()).getNodes();
    }

    /**
     * Counts back from the last node: with five nodes, node(0) is index 4 and node(2) is index 2.
     */
    private ConversationNode node(int fromEnd) {
        return nodes().get(nodes().size() - 1 - fromEnd);
    }

    private static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** Waits for the engine's reply: the waiting marker gone, the ending marker back. */
    private void awaitReply() throws InterruptedException {
        // A finished reply leaves the ending marker last and, just before it, an engine node
        // rather than the waiting marker or the user's text.
        StandIn.await(() -> node(0).isEnding() && !node(1).isWaiting() && !node(1).isFromUser());
    }

    /** The balloon on screen whose text is the given label, tapped. */
    private void tap(String label) throws InterruptedException {
        // Balloons are laid out only while the looper runs, so the view is awaited before it is
        // clicked.
        StandIn.await(() -> find(label) != null);
        find(label).performClick();
    }

    /**
     * Searches only the views the ListView currently holds on screen; a label scrolled out of view
     * gives null.
     */
    private View find(String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Opens the write screen from the write button, types and leaves it as the user does. */
    private void write(String text, int button) {
        activity.findViewById(R.id.write_button).performClick();
        // Robolectric records the started intent instead of running it, so the edit screen is
        // built from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConversationEditTextActivity.class.getName(), started.getComponent().getClassName());
        ConversationEditTextActivity edit = Robolectric.buildActivity(ConversationEditTextActivity.class, started).setup().get();
        EditText field = edit.findViewById(R.id.qa_text);
        field.setText(text);
        // Button 0 means submit with an Enter key-up instead of a button; either way the edit
        // screen must finish.
        if (button == 0) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            edit.findViewById(button).performClick();
        }
        assertTrue(edit.isFinishing());
        ShadowActivity shadowEdit = shadowOf(edit);
        // Robolectric delivers no result by itself, so the edit screen's code and intent are
        // passed to the main screen here.
        shadowOf(activity).receiveResult(started, shadowEdit.getResultCode(), shadowEdit.getResultIntent());
    }

    private void assertUserTurn(String text) {
        // A user turn leaves three nodes at the end in this order: the user's text, the waiting
        // marker, and the ending marker.
        assertTrue(node(2).isFromUser());
        assertEquals(text, node(2).getDialogue().getAnswer());
        assertTrue(node(1).isWaiting());
        assertTrue(node(0).isEnding());
    }

    @Test
    public void greetingShowsAsBalloonsAndIsSpoken() throws Exception {
        // The greeting turn is five nodes: answer, question, two options and the ending marker.
        assertEquals(5, nodes().size());
        assertTrue(nodes().get(0).getDialogue().getAnswer().startsWith("Hello, carol@example.org!"));
        assertTrue(nodes().get(1).isQuestion());
        assertTrue(nodes().get(2).isOption() && nodes().get(3).isOption());
        assertTrue(node(0).isEnding());
        StandIn.await(() -> find("Who are you?") != null && find("Set a reminder") != null);

        // Spoken text is matched exactly, trailing space included.
        assertTrue(speech().getSpokenTextList().contains(
                "Hello, carol@example.org! I am your assistant. I listen and I answer. "));
        assertTrue(speech().getSpokenTextList().contains("What would you like to do?"));
    }

    @Test
    public void typedQuestionGoesToQa() throws Exception {
        int before = nodes().size();
        // Cancel hands nothing to the conversation, so the node count stays the same.
        write("ignored", R.id.qa_cancel);
        assertEquals(before, nodes().size());

        // The trailing newline does not appear in the stored user text.
        write("What is a cold?\n", 0);
        assertUserTurn("What is a cold?");
        awaitReply();
        assertTrue(node(1).getDialogue().getAnswer().startsWith("You asked: What is a cold?"));
    }

    @Test
    public void spokenQuestionGoesToQa() throws Exception {
        activity.findViewById(R.id.speak_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        // A cancelled recognition adds no nodes.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        assertEquals(5, nodes().size());

        activity.findViewById(R.id.speak_button).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("how do I sleep better", "how do I sweep better")));
        // Of several recognizer results, only the first becomes the user's text.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, heard);

        assertUserTurn("how do I sleep better");
        awaitReply();
        assertTrue(node(1).getDialogue().getAnswer().startsWith("You asked: how do I sleep better."));

        // With activity checking on, nothing resolves the recognizer intent, and the app shows the
        // speech_recognition_not_found toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.speak_button).performClick();
        assertEquals(activity.getString(R.string.speech_recognition_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedOptionStopsSpeechKeepsOnlyItAndIsSent() throws Exception {
        // Tapping an option stops speech, removes the other option and the ending marker, and
        // appends a waiting marker after the chosen one.
        tap("Who are you?");

        assertTrue(speech().isStopped());
        assertTrue(node(0).isWaiting());
        assertEquals("about", node(1).getOption().getId());
        assertTrue(node(2).isQuestion());
        awaitReply();
        assertEquals("I am a stand-in for the conversation engine.", node(1).getDialogue().getAnswer());
    }

    /** Taps the menu's reminder option and waits for the engine's action prompt with its options. */
    private void openReminderPrompt() throws InterruptedException {
        tap("Set a reminder");
        awaitReply();
        // Three places from the end leaves room for the prompt's options between it and the ending
        // marker.
        assertTrue(node(3).isQuestion() && node(3).isAction());
    }

    @Test
    public void actionOptionSendsItsValueThroughTheActionCall() throws Exception {
        openReminderPrompt();
        tap("In the evening");
        awaitReply();
        // The reply carries the option's value, 20:00, not its label.
        assertEquals("Done: reminder (set_reminder) set to 20:00.", node(1).getDialogue().getAnswer());
    }

    @Test
    public void typedReplyToAnActionPromptGoesThroughTheActionCall() throws Exception {
        openReminderPrompt();

        // While an action prompt is the latest question, typed text is sent as that action's
        // value.
        write("at noon", R.id.qa_send);
        assertUserTurn("at noon");
        awaitReply();
        assertEquals("Done: reminder (set_reminder) set to at noon.", node(1).getDialogue().getAnswer());
    }

    @Test
    public void volumeButtonStopsSpeechAndSwapsItsIcon() throws Exception {
        ImageButton volume = activity.findViewById(R.id.volume_button);
        // Muting stops current speech and swaps the icon.
        volume.performClick();
        assertTrue(speech().isStopped());
        assertEquals(R.drawable.speaker_icon_off, shadowOf(volume.getDrawable()).getCreatedFromResId());

        int spoken = speech().getSpokenTextList().size();
        write("Is it quiet?", R.id.qa_send);
        awaitReply();
        // No new text is spoken while muted.
        assertEquals(spoken, speech().getSpokenTextList().size());

        volume.performClick();
        assertEquals(R.drawable.speaker_icon_on, shadowOf(volume.getDrawable()).getCreatedFromResId());
        write("Is it loud?", R.id.qa_send);
        awaitReply();
        assertEquals("You asked: Is it loud?. I have no medical knowledge, so I can't answer that.",
                speech().getLastSpokenText());
    }

    @Test
    public void unreachableEngineGivesTheNoAnswerBalloon() throws Exception {
        // Stopping the service first makes the request fail, yet the conversation still gets a
        // reply node with the fixed text.
        standIn.stop();
        write("Anyone there?", R.id.qa_send);
        awaitReply();
        assertEquals(NO_ANSWER, node(1).getDialogue().getAnswer());
    }
}
