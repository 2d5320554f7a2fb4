/*
 * Feeds MWDialogueProcessor a raw engine reply with two dialogues and checks the parsed
 * MWResponse: ids, types, answer, input mode, options with language-keyed text and values, and
 * actions with their own options.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallenia.core.engine.MWAction;
import com.gallenia.core.engine.MWDialogue;
import com.gallenia.core.engine.MWDialogueProcessor;
import com.gallenia.core.engine.MWDialogueType;
import com.gallenia.core.engine.MWInput;

import java.util.List;

import org.junit.Test;

public class MWDialogueProcessorTest {

    @Test
    public void parsesAnEngineReplyIntoItsResponse() throws Exception {
        MWDialogueProcessor processor = new MWDialogueProcessor();
        // The second dialogue's type no_such_type matches no MWDialogueType constant; it parses to
        // a null type instead of failing the whole reply.
        processor.processResult("{\"code\":100,\"dialogues\":["
                + "{\"index\":1,\"dialogue\":{\"id\":\"d1\",\"type\":\"greet\",\"answer\":\"Hi\"}},"
                + "{\"index\":2,\"dialogue\":{\"id\":\"d2\",\"type\":\"no_such_type\",\"question\":\"When?\",\"input\":\"keyboard\","
                + "\"options\":[{\"id\":\"o1\",\"text\":{\"en\":\"Now\"},\"value\":\"now\"}],"
                + "\"actions\":[{\"id\":\"a1\",\"action\":\"{\\\"name\\\":\\\"r\\\"}\","
                + "\"options\":[{\"id\":\"o2\",\"text\":{\"en\":\"Later\"},\"value\":\"20:00\"}]}]}}]}");

        List<MWDialogue> dialogues = processor.getResponse().getDialogues();
        // Dialogues come back in array order; the index fields are not checked.
        assertEquals(2, dialogues.size());
        assertEquals("d1", dialogues.get(0).getId());
        assertEquals(MWDialogueType.greet, dialogues.get(0).getType());
        assertEquals("Hi", dialogues.get(0).getAnswer());

        MWDialogue second = dialogues.get(1);
        assertNull(second.getType());
        assertEquals(MWInput.keyboard, second.getInput());
        assertEquals("Now", second.getOptions().get(0).getText().getString("en"));
        assertEquals("now", second.getOptions().get(0).getValue());
        MWAction action = second.getActions().get(0);
        // The action field is a JSON string holding JSON, and it is kept as the unescaped string,
        // not parsed.
        assertEquals("{\"name\":\"r\"}", action.getAction());
        assertEquals("o2", action.getOptions().get(0).getId());
        assertEquals("20:00", action.getOptions().get(0).getValue());
    }
}
