/*
 * Renders a list of ConversationNode objects as chat balloons in a ListView and picks a layout for
 * each row from the node's flags. The node list is held by reference, so whoever created the
 * adapter changes it and then calls notifyDataSetChanged. Option balloons are clickable: a tap
 * tells the listener first and then asks the engine facade to run the option or action, handing it
 * the processor for the result. Text comes from the dialogue's answer or question, or from the
 * option's text for the current language, and is rendered as HTML.
 */
package com.gallenia.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallenia.R;
import com.gallenia.core.conversation.ConversationNode;
import com.gallenia.core.data.MWConstants;
import com.gallenia.core.engine.MWEngineFacade;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ConversationAdapter extends BaseAdapter {

    private List<ConversationNode> nodes = new ArrayList<>();
    private Context context;
    private ConversationAdapterListener listener;
    private MWServiceResultProcessorInterface processor;
    private ConversationAdapter() {
    }

    /**
     * The list is stored as passed, not copied, so additions and removals made by
     * ConversationManager appear here after a data-set notification.
     */
    public static ConversationAdapter instance(Context context, List<ConversationNode> nodes, ConversationAdapterListener listener, MWServiceResultProcessorInterface processor) {
        ConversationAdapter ca = new ConversationAdapter();
        ca.context = context;
        ca.nodes = nodes;
        ca.listener = listener;
        ca.processor = processor;
        return ca;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Flags are tested in this order, so a node with several flags takes the first match;
        // option nodes that also carry isAction still land in the option branch. convertView is
        // never reused, so every call inflates a new view.
        ConversationNode node = nodes.get(position);
        View view;

        if (node.isEnding()) {
            view = buildEndingBalloon(parent);
        } else if (node.isWaiting()) {
            view = buildWaitingBalloon(parent);
        } else if (node.isFromUser()) {
            view = buildUserBalloon(node, parent);
        } else if (node.isOption()) {
            view = buildEngineOptionBalloon(node, parent);
        } else {
            view = buildEngineBalloon(node, parent);
        }

        return view;
    }

    public List<ConversationNode> getNodes() {

        return nodes;
    }

    private View buildEngineBalloon(ConversationNode node, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.conversation_engine_balloon, parent, false);

        TextView text = view.findViewById(R.id.conversation_engine_text);

        setText(node, text);

        return view;
    }

    private View buildEngineOptionBalloon(final ConversationNode node, ViewGroup parent) {

        // Offered options reuse the user balloon layout, so they look like replies the user can
        // tap.
        View view = LayoutInflater.from(context).inflate(R.layout.conversation_user_balloon, parent, false);

        TextView text = view.findViewById(R.id.conversation_user_text);

        setText(node, text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before the engine call; in ConversationManager it prunes the
                // sibling options and appends a waiting node.
                listener.onOptionSelected(node.getOption());

                // Options built from an action carry isAction and go to the facade's action call;
                // plain dialogue options go to option.
                if (node.isAction()) {
                    MWEngineFacade.getInstance().action(node.getDialogue(), node.getOption(), processor);
                } else {
                    MWEngineFacade.getInstance().option(node.getDialogue(), node.getOption(), processor);
                }
            }
        });

        return view;
    }

    private View buildUserBalloon(ConversationNode node, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.conversation_user_balloon, parent, false);

        TextView text = view.findViewById(R.id.conversation_user_text);

        setText(node, text);

        return view;
    }

    private View buildEndingBalloon(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.conversation_ending_balloon, parent, false);
    }

    @SuppressWarnings("deprecation")
    private View buildWaitingBalloon(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.conversation_waiting_balloon, parent, false);

        // From API 23 (M), Context.getColor is used; older versions fall back to the deprecated
        // Resources.getColor. MULTIPLY tints the spinner's indeterminate drawable with that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ProgressBar)view.findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(context.getColor(R.color.waiting_progressbar), PorterDuff.Mode.MULTIPLY);
        } else  {
            ((ProgressBar)view.findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.waiting_progressbar), PorterDuff.Mode.MULTIPLY);
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    private void setText(ConversationNode node, TextView text) {
        // Answer is checked before question, then option; a node with none of these flags, or with
        // a null or empty string, keeps the text from the inflated layout.
        if (node.isAnswer()) {
            if (node.getDialogue().getAnswer() != null && !node.getDialogue().getAnswer().isEmpty())
                text.setText(Html.fromHtml(node.getDialogue().getAnswer()));
        } else if (node.isQuestion()) {
            if (node.getDialogue().getQuestion() != null && !node.getDialogue().getQuestion().isEmpty())
                text.setText(Html.fromHtml(node.getDialogue().getQuestion()));
        } else if (node.isOption()) {
            try {
                // JSONObject.getString throws JSONException when the current language key is
                // absent; the exception is caught and printed, and the text stays unchanged.
                if (node.getOption().getText().getString(MWConstants.credentials.getLanguage()) != null && !node.getOption().getText().getString(MWConstants.credentials.getLanguage()).isEmpty())
                    text.setText(Html.fromHtml(node.getOption().getText().getString(MWConstants.credentials.getLanguage())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
