package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.NullableBoolean;

/**
 * Quiet-hours state. Start and end are reported as NullableBoolean values, not times.
 */
public interface QuietHoursController {

    NullableBoolean getStartTime();

    NullableBoolean getEndTime();

    boolean isActive();

    void refresh();

}
