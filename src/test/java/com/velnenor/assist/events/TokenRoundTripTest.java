/*
 * Checks the token codec and the event and state factories. Escaped strings round-trip, and an
 * event and a state rebuilt from their stored data match the originals. Malformed data makes the
 * factories return null rather than throw.
 */
package com.velnenor.assist.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.events.types.NotificationPostedEvent;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

import org.junit.Test;

public class TokenRoundTripTest {

    @Test
    public void escapedTokensReadBackUnchanged() throws Exception {
        // The string holds both a bar and a backslash; tokens are read back in the order they were
        // written.
        String data = new TokenWriter().appendString("a|b\\c").appendLong(42L)
                .appendBoolean(true).build();
        TokenReader reader = new TokenReader(data);
        assertEquals("a|b\\c", reader.nextString());
        assertEquals(42L, reader.nextLong());
        assertTrue(reader.nextBoolean());
    }

    @Test
    public void eventsAndStatesRebuildFromStoredData() {
        // The package name contains a bar, so the rebuilt event only matches if the event's data
        // escapes it.
        NotificationPostedEvent event = new NotificationPostedEvent(10L, "com.example|mail", 7L);
        Event rebuilt = EventFactory.create(EventType.NOTIFICATION_POSTED, 10L, event.data);
        assertTrue(rebuilt instanceof NotificationPostedEvent);
        assertEquals("com.example|mail", ((NotificationPostedEvent) rebuilt).packageName);
        assertEquals(7L, ((NotificationPostedEvent) rebuilt).postTime);

        RejectedIncomingCallState state = new RejectedIncomingCallState(20L,
                new RejectedIncomingCallState.CallInfo("+4612345", "Mobile"));
        StateRecord record = StateFactory.create(StateType.REJECTED_INCOMING_CALL, 20L, state.data);
        // The rebuilt record must equal the original state, not just share its type.
        assertEquals(state, record);
        assertEquals("+4612345", ((RejectedIncomingCallState) record).call.number);
    }

    @Test
    public void malformedDataGivesNull() {
        // The second token is not a number, and the state data holds only one of the two call
        // fields; each gives null.
        assertNull(EventFactory.create(EventType.NOTIFICATION_POSTED, 1L, "pkg|notANumber"));
        assertNull(StateFactory.create(StateType.REJECTED_INCOMING_CALL, 1L, "onlyNumber"));
    }
}
