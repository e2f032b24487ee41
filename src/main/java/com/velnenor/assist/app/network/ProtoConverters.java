package com.velnenor.assist.app.network;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.NumberParser;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.protocol.messages.Messages.Envelope.Attachment;
import com.velnenor.protocol.messages.Messages.Envelope.Label;
import com.velnenor.protocol.messages.Messages.Envelope.Note;
import com.velnenor.protocol.messages.Messages.Envelope.Record;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns the parts of a manifest envelope into the values the tables store.
 * <p>A record is one active state for a share of the devices: its key is the state name, its data
 * the state's config text (empty for a state with no record yet), and its attributes
 * "group_min"/"group_max" bound the test groups it is for (1 and 1000 when absent) and "config"
 * names the config it belongs to.</p>
 */
public final class ProtoConverters {

    /**
     * Tip configs keyed by name.
     */
    public static Map<String, byte[]> convert(Attachment[] attachments) {
        Map<String, byte[]> configs = new HashMap<>();
        for (Attachment attachment : attachments) {
            configs.put(attachment.name, attachment.data);
        }
        return configs;
    }

    /**
     * Probe names.
     */
    public static Set<String> convert(Label[] labels) {
        Set<String> names = new HashSet<>();
        for (Label label : labels) {
            names.add(label.text);
        }
        return names;
    }

    /**
     * Diagnostics names.
     */
    public static Set<String> convert(Note[] notes) {
        Set<String> names = new HashSet<>();
        for (Note note : notes) {
            names.add(note.text);
        }
        return names;
    }

    /**
     * True when the envelope has no records or at least one of them is for the test group.
     */
    public static boolean matchesGroup(Record[] records, int testGroup) {
        for (Record record : records) {
            if (isForGroup(record, testGroup)) {
                return true;
            }
        }
        return records.length == 0;
    }

    /**
     * The active states of the records for the test group, keyed by state type; records with an
     * unknown state name are skipped. The config names of those records are added to names.
     */
    public static Map<StateType, Set<StateRecord>> collectActiveStates(Record[] records,
            int testGroup, HashSet<String> names) {
        Map<StateType, Set<StateRecord>> states = new HashMap<>();
        long now = TimeUtils.nowMillis();
        for (Record record : records) {
            StateType type = StateType.fromName(record.key);
            if (type == null || !isForGroup(record, testGroup)) {
                continue;
            }
            Set<StateRecord> typeStates = states.get(type);
            if (typeStates == null) {
                typeStates = new HashSet<>();
                states.put(type, typeStates);
            }
            if (record.data.length > 0) {
                typeStates.add(new StateRecord(type, now,
                        new String(record.data, StandardCharsets.UTF_8)));
            }
            String config = attribute(record, "config");
            if (config != null) {
                names.add(config);
            }
        }
        return states;
    }

    private static boolean isForGroup(Record record, int testGroup) {
        int min = NumberParser.parseIntOrDefault(attribute(record, "group_min"), 1);
        int max = NumberParser.parseIntOrDefault(attribute(record, "group_max"), 1000);
        return testGroup >= min && testGroup <= max;
    }

    private static String attribute(Record record, String name) {
        return record.attributes == null ? null : record.attributes.get(name);
    }
}
