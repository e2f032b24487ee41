/*
 * Stand-in for com.google.android.gms.tagmanager.DataLayer (Google Tag Manager). Tag Manager is a
 * Google service that no registry serves; this plain replacement keeps what is pushed in a model
 * that get reads back, so nothing leaves the device.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

    private final Map<String, Object> model = new HashMap<>();

    /**
     * @param objects keys and values in turn; each key is a String.
     */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
    }

    public void push(String key, Object value) {
        push(mapOf(key, value));
    }

    /**
     * @return the value last pushed under key, or null.
     */
    public synchronized Object get(String key) {
        return model.get(key);
    }
}
