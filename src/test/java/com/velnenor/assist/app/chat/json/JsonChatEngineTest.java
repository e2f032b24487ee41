/*
 * Tests JsonChatEngine on scripts built from JSON text: a timer on the head node shows a child
 * after its delay, and a child id that names no node makes the load fail.
 */
package com.velnenor.assist.app.chat.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.moshi.JsonDataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsonChatEngineTest {

    /**
     * The interactions text is appended right after the children array, so it must be empty or
     * start with a comma.
     */
    private static String statement(int id, String children, String interactions) {
        return "{\"id\":" + id + ",\"type\":\"STATEMENT\",\"data\":{\"text\":\"chat_options_ok\"},"
                + "\"children\":" + children + interactions + "}";
    }

    @Test
    public void aTimedCompositeFromTheScriptShowsItsChildAfterTheDelay() throws Exception {
        String onAdded = ",\"interactions\":{\"onAdded\":{\"type\":\"TIMER\",\"data\":{"
                + "\"delay\":2000,\"interaction\":{\"type\":\"COMPOSITE\",\"data\":{"
                + "\"interaction_list\":[{\"type\":\"SHOW_CHILD\",\"data\":{\"index\":1}}]}}}}}";
        JsonChatEngine chat = new JsonChatEngine(null, "{\"head\":1,\"nodes\":["
                + statement(1, "[2,3]", onAdded) + "," + statement(2, "[]", "") + ","
                + statement(3, "[]", "") + "]}");
        chat.load(RuntimeEnvironment.getApplication());

        // At 1900 ms the 2000 ms timer has not fired, so only the head node is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, chat.getCount());
        // 200 ms more passes the delay. SHOW_CHILD with index 1 picks the second of children
        // [2,3], which is node 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, chat.getCount());
        assertEquals(3, chat.getItem(1).getId());
    }

    @Test
    public void aChildIdThatNamesNoNodeIsRefused() throws Exception {
        JsonChatEngine chat = new JsonChatEngine(null, "{\"head\":1,\"nodes\":["
                + statement(1, "[4]", "") + "]}");
        try {
            chat.load(RuntimeEnvironment.getApplication());
            fail();
        } catch (JsonDataException expected) {
            // A failed load leaves no item shown.
            assertEquals(0, chat.getCount());
        }
    }
}
