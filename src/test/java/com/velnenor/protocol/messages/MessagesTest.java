/*
 * Checks that Messages.Envelope.parseFrom sorts a hand-encoded protobuf envelope into its repeated
 * arrays by field number. The helper message writes each field as a length-delimited entry, and
 * nesting one call inside another builds a sub-message, so the test controls the exact bytes,
 * including an unknown field and out-of-order repeats.
 */
package com.velnenor.protocol.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Encodes fields in turn: a field number, then its length-delimited value (a String or the
     * bytes of a nested message).
     */
    private static byte[] message(Object... fields) throws IOException {
        // Sizes the output before writing so the array fits exactly: computeBytesSize counts the
        // tag, the length varint and the body, so field 1 holding "beta" takes 1 + 1 + 4 = 6
        // bytes.
        int size = 0;
        // Arguments alternate field number and value; an odd count fails with
        // ArrayIndexOutOfBoundsException at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            size += CodedOutputByteBufferNano.computeBytesSize((Integer) fields[i], body(fields[i + 1]));
        }
        byte[] out = new byte[size];
        CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(out);
        for (int i = 0; i < fields.length; i += 2) {
            output.writeBytes((Integer) fields[i], body(fields[i + 1]));
        }
        // Throws if bytes were left unwritten, so the sizing loop and the writing loop must encode
        // the same fields.
        output.checkNoSpaceLeft();
        return out;
    }

    /**
     * Strings are encoded as UTF-8; any other value must already be a byte[] or the cast throws
     * ClassCastException.
     */
    private static byte[] body(Object value) {
        return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
    }

    @Test
    public void parseFrom_readsEveryKindOfEntry() throws IOException {
        // The repeated field 3 entries inside the record become attribute key/value pairs; field 9
        // must be skipped, and the second label must still be appended after the first.
        byte[] envelope = message(
                1, message(1, "messages", 2, new byte[] {1, 2, 3}),
                2, message(1, "probeA"),
                3, message(1, "sampling", 2, "0.5",
                        3, message(1, "channel", 2, "beta"),
                        3, message(1, "group", 2, "7")),
                4, message(1, "wifiStats"),
                // an unknown field, then a label that does not follow the first one
                9, "ignored",
                2, message(1, "probeB"));

        Messages.Envelope parsed = Messages.Envelope.parseFrom(envelope);

        assertEquals(1, parsed.attachments.length);
        assertEquals("messages", parsed.attachments[0].name);
        assertArrayEquals(new byte[] {1, 2, 3}, parsed.attachments[0].data);
        assertEquals(2, parsed.labels.length);
        assertEquals("probeA", parsed.labels[0].text);
        assertEquals("probeB", parsed.labels[1].text);
        assertEquals(1, parsed.records.length);
        assertEquals("sampling", parsed.records[0].key);
        assertEquals("0.5", new String(parsed.records[0].data, StandardCharsets.UTF_8));
        assertEquals("beta", parsed.records[0].attributes.get("channel"));
        assertEquals("7", parsed.records[0].attributes.get("group"));
        assertEquals(1, parsed.notes.length);
        assertEquals("wifiStats", parsed.notes[0].text);
    }
}
