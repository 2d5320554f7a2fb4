/*
 * Drives ConversationManager directly with parsed engine turns and checks how its node list keeps
 * markers: a single ending marker that stays last, each reply replacing only the newest waiting
 * marker, and an option choice pruning only that turn's other options and notifying the listener.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gallenia.core.conversation.ConversationManager;
import com.gallenia.core.conversation.ConversationNode;
import com.gallenia.core.engine.MWDialogue;
import com.gallenia.core.engine.MWOption;
import com.gallenia.core.engine.MWResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {

    /**
     * Builds a reply of one dialogue, question Pick with options a and b, through
     * MWResponse.fromJSON, so each call adds a question and two option nodes.
     */
    private static List<MWDialogue> turn(String id) throws Exception {
        return MWResponse.fromJSON(new JSONObject("{\"dialogues\":[{\"index\":1,\"dialogue\":{\"id\":\"" + id
                + "\",\"question\":\"Pick\",\"options\":[{\"id\":\"a\",\"text\":{\"en\":\"A\"}},"
                + "{\"id\":\"b\",\"text\":{\"en\":\"B\"}}]}}]}")).getDialogues();
    }

    @Test
    public void keepsOneEndingMarkerDropsTheNewestWaitingMarkerAndOnlyTheChosenOption() throws Exception {
        final List<MWOption> heard = new ArrayList<>();
        // heard::add collects each option that the manager passes to its listener.
        ConversationManager manager = ConversationManager.instance(RuntimeEnvironment.getApplication(),
                new ListView(RuntimeEnvironment.getApplication()), heard::add, null);
        // getNodes is the manager's live list, so the checks below read it after each call without
        // fetching it again.
        List<ConversationNode> nodes = manager.getNodes();

        manager.addUserDialogue("first");
        manager.addUserDialogue("second");
        // first, waiting, second, waiting, ending
        assertEquals(5, nodes.size());
        assertTrue(nodes.get(1).isWaiting() && nodes.get(3).isWaiting() && nodes.get(4).isEnding());

        manager.addDialogues(turn("t1"));
        // first, waiting, second, question, a, b, ending: only the newest waiting marker went
        assertEquals(7, nodes.size());
        assertTrue(nodes.get(1).isWaiting() && nodes.get(3).isQuestion());
        manager.addDialogues(turn("t2"));
        // the last waiting marker went too: first, second, question, a, b, question, a, b, ending
        assertEquals(9, nodes.size());
        int endings = 0;
        for (ConversationNode node : nodes) {
            endings += node.isEnding() ? 1 : 0;
        }
        assertEquals(1, endings);
        assertTrue(nodes.get(nodes.size() - 1).isEnding());

        // Second to last is t2's option b, because the ending marker is last.
        MWOption chosen = nodes.get(nodes.size() - 2).getOption();
        // Selecting b drops t2's option a and the ending marker and appends a waiting marker: 9 -
        // 2 + 1 = 8 nodes.
        manager.onOptionSelected(chosen);
        assertSame(chosen, heard.get(0));
        // first, second, t1 question, a, b, t2 question, b, waiting: the earlier turn's options stay
        assertEquals(8, nodes.size());
        assertEquals("a", nodes.get(3).getOption().getId());
        assertTrue(nodes.get(5).isQuestion());
        assertSame(chosen, nodes.get(6).getOption());
        assertTrue(nodes.get(7).isWaiting());
    }
}
