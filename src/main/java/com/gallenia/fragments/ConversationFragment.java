/*
 * Shows a spoken and written conversation with the engine. onCreateView wires the three buttons,
 * builds the ConversationManager over the list, starts text-to-speech through speakOut and asks
 * the engine for a greeting half a second later. Replies arrive in processResult, which adds them
 * to the manager and speaks them. User input comes back from voice recognition or the writing
 * screen in onActivityResult and is sent as an action or a question. The sound flag gates all
 * speech, and the TextToSpeech object lives until onDetach shuts it down.
 */
package com.gallenia.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.gallenia.R;
import com.gallenia.activities.ConversationEditTextActivity;
import com.gallenia.adapters.ConversationAdapterListener;
import com.gallenia.core.conversation.ConversationManager;
import com.gallenia.core.conversation.ConversationNode;
import com.gallenia.core.data.MWConstants;
import com.gallenia.core.engine.MWEngineFacade;
import com.gallenia.core.engine.MWOption;
import com.gallenia.core.engine.MWResponse;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends Fragment implements MWServiceResultProcessorInterface, ConversationAdapterListener, TextToSpeech.OnInitListener {

    private OnFragmentInteractionListener mListener;

    private ImageButton volumeButton;
    private ImageButton speakButton;
    private ImageButton writeButton;
    private ListView conversationView;

    private ConversationManager manager;
    private TextToSpeech textToSpeech;
    /**
     * Holds the last text passed to speech, so onInit can speak it once the engine is ready; each
     * later call overwrites it.
     */
    private String textToSpeechStr;
    /**
     * Starts on, which lets the first speakOut create textToSpeech.
     */
    private boolean sound = true;

    public ConversationFragment() {
        // Required empty public constructor
    }

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);

        volumeButton = view.findViewById(R.id.volume_button);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchVolumeState();
            }
        });

        speakButton = view.findViewById(R.id.speak_button);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognitionActivity();
            }
        });

        writeButton = view.findViewById(R.id.write_button);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWritingTextActivity();
            }
        });

        conversationView = view.findViewById(R.id.conversation_view);
        manager = ConversationManager.instance(getContext(), conversationView, this, this);

        // An empty call speaks nothing but creates the TextToSpeech engine early, so it can finish
        // starting before replies arrive.
        speakOut("");
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the fragment as the result processor for the greeting.
                MWEngineFacade.getInstance().greeting(ConversationFragment.this);
            }
        }, 500);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        textToSpeech.stop();
        textToSpeech.shutdown();

        mListener = null;
    }

    @Override
    public void processResult(String result) {
        try {
            // A null reply is replaced by the MWConstants.NO_SERVER_RESPONSE text, so it is parsed
            // and handled like any other reply.
            JSONObject json = new JSONObject(result != null ? result : MWConstants.NO_SERVER_RESPONSE);
            MWResponse response = MWResponse.fromJSON(json);
            manager.addDialogues(response.getDialogues());
            // Each dialogue text is queued behind the previous one, because speakOut uses
            // QUEUE_ADD.
            for (String str : manager.getDialoguesToSpeech()) {
                speakOut(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that can't be read gets the same answer as an engine that can't be reached.
            processResult(null);
        }
    }

    @Override
    public void onOptionSelected(MWOption selected) {
        // Picking an option cuts off any speech still playing or queued.
        textToSpeech.stop();
    }

    /**
     * Called once the engine started by speakOut is ready; on success, with US English available,
     * it speaks the stored textToSpeechStr.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                speakOut(textToSpeechStr);
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.ask_question));
        // Recognition is fixed to US English, matching the speech language set in onInit.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        try {
            // The recognized text comes back in onActivityResult under this request code; on a
            // device without a recognizer, a short toast is shown instead.
            startActivityForResult(intent, MWConstants.VOICE_RECOGNITION_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.speech_recognition_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void startWritingTextActivity() {
        Intent intent = new Intent(getContext(), ConversationEditTextActivity.class);
        startActivityForResult(intent, MWConstants.WRITING_TEXT_REQUEST_CODE);
    }

    private void switchVolumeState() {
        if (sound) {
            textToSpeech.stop();
        }

        sound = !sound;
        volumeButton.setImageResource(sound ? R.drawable.speaker_icon_on : R.drawable.speaker_icon_off);
    }

    @SuppressWarnings("deprecation")
    private void speakOut(String toSpeech) {
        // When sound is off nothing happens, not even creation of the speech engine or an update
        // of textToSpeechStr.
        if (sound) {

            ArrayList<String> sentences = new ArrayList<>();
            BreakIterator iterator = BreakIterator.getSentenceInstance(Locale.US);
            iterator.setText(toSpeech);
            int start = iterator.first();
            // Walks sentence boundaries: "Hi. How are you? Fine. Bye." yields "Hi. ", "How are
            // you? ", "Fine. " and "Bye.", and the joined result is "Hi. How are you? Fine. "; an
            // empty string yields no sentences.
            for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                sentences.add(toSpeech.substring(start, end));
            }

            // Speak only the first 3 sentences
            String str = "";
            for (int i=0; i<Math.min(sentences.size(), 3); i++) {
                str += sentences.get(i);
            }
            toSpeech = str;
            textToSpeechStr = toSpeech;

            if (textToSpeech == null) {
                // Created lazily; the constructor starts the engine asynchronously and reports
                // back through onInit.
                textToSpeech = new TextToSpeech(getContext(), this);
            }

            // API 21 and later use the newer speak signature; both forms add to the queue behind
            // earlier speech.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(toSpeech, TextToSpeech.QUEUE_ADD, null, null);
            } else {
                textToSpeech.speak(toSpeech, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String result = "";
        if (requestCode == MWConstants.VOICE_RECOGNITION_REQUEST_CODE) {
            // Recognition returns candidate texts, and the first one is used.
            ArrayList<String> heard = data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
            if (resultCode == Activity.RESULT_OK && heard != null && !heard.isEmpty()) {
                result = heard.get(0);
            }
        } else if (requestCode == MWConstants.WRITING_TEXT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra(ConversationEditTextActivity.TEXT_EXTRA);
            }
        }

        // Empty or missing input, including a cancelled screen, sends nothing to the engine.
        if (result != null && !result.isEmpty()) {
            manager.addUserDialogue(result);

            // The last engine node stands before the user balloon, the waiting and the ending markers.
            ConversationNode lastNode = manager.getNodes().get(Math.max(0, manager.getNodes().size() - 4));
            // An action node is answered through action with that node's dialogue and the user
            // text; otherwise the text goes out as a question through qa, with this fragment as
            // the result processor in both cases.
            if (lastNode.isAction()) {
                MWEngineFacade.getInstance().action(lastNode.getDialogue(), result, this);
            } else {
                MWEngineFacade.getInstance().qa(result, this);
            }
        }
    }
}
