package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An interface for objects that can load today's lunch menu from some data source.
 */
public interface SettingsLoader {

    ValueMap loadTodaysMenu() throws IOException, JSONException;

    class ValueMap {

        public final Map<String, List<String>> values;

        /**
         * Keeps the given map itself. Later changes to it show through this object.
         */
        public ValueMap(Map<String, List<String>> values) {
            this.values = values;
        }

        /**
         * Deserialize the specified setting value into a value map.
         *
         * @param settingValue
         * @return the value map; empty if the setting value is null or empty.
         * @throws TokenReader.TokenParseException
         */
        public static ValueMap deserialize(String settingValue)
                throws TokenReader.TokenParseException {
            Map<String, List<String>> map = new HashMap<>();
            // Format: key count, then for each key the key, its value count and its values.
            // Example: {a: [x, y]} gives the tokens 1, a, 2, x, y.
            if (settingValue != null && !settingValue.isEmpty()) {
                TokenReader reader = new TokenReader(settingValue);

                // Parse errors propagate to the caller, so no partial map is ever returned.
                int size = reader.nextInt();
                for (int i = 0; i < size; i++) {
                    String key = reader.nextString();
                    int valueSize = reader.nextInt();
                    List<String> values = new ArrayList<>();
                    for (int j = 0; j < valueSize; j++) {
                        values.add(reader.nextString());
                    }
                    // If a key repeats, the later list replaces the earlier one.
                    map.put(key, values);
                }
            }

            return new ValueMap(map);
        }

        /**
         * Serialize the value map into a single string.
         */
        public String serialize() {
            TokenWriter writer = new TokenWriter();

            // Key order follows the map's iteration order. deserialize does not depend on it.
            Set<String> keys = values.keySet();
            writer.appendInt(keys.size());
            for (String key : keys) {
                // Every key must map to a non-null list, or elements.size() throws a
                // NullPointerException.
                List<String> elements = values.get(key);
                writer.appendString(key);
                int valueSize = elements.size();
                writer.appendInt(valueSize);
                for (int j = 0; j < valueSize; j++) {
                    writer.appendString(elements.get(j));
                }
            }
            return writer.build();
        }
    }
}
