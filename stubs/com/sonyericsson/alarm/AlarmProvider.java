/*
 * Stand-in for the content provider of the alarm clock app (content://com.sonyericsson.alarm/alarm):
 * one alarm table with the columns its callers read. A run registers the provider and inserts the
 * alarms the clock app would hold; changes are announced on the alarm URI, as the clock app does.
 */
package com.sonyericsson.alarm;

import com.velnenor.standin.TableProvider;

public class AlarmProvider extends TableProvider {

    public static final String AUTHORITY = "com.sonyericsson.alarm";

    public AlarmProvider() {
        super(
                new String[] {"alarm",
                        "_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER,"
                        + " daysofweek INTEGER, enabled INTEGER, message TEXT, vibrate INTEGER,"
                        + " alert TEXT"});
    }
}
