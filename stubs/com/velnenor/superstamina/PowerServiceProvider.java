/*
 * Stand-in for the content provider of the stamina power service app
 * (content://com.velnenor.superstamina.xperiapowerservice.provider): the stamina mode state and the
 * battery time predictions. Each path is one table with the columns its callers read; a run
 * registers the provider and inserts the rows the device would report.
 */
package com.velnenor.superstamina;

import com.velnenor.standin.TableProvider;

public class PowerServiceProvider extends TableProvider {

    public static final String AUTHORITY = "com.velnenor.superstamina.xperiapowerservice.provider";

    public PowerServiceProvider() {
        super(
                new String[] {"stamina/enabled", "enabled"},
                new String[] {"stamina/active_level", "value"},
                new String[] {"stamina/estimates/prediction_time", "time"},
                new String[] {"predict/estimates/minutes", "empty"});
    }
}
