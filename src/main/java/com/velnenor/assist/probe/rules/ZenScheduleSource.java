package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.NullableBoolean;

/**
 * Start, end and exit of the schedule are reported as NullableBoolean values.
 */
public interface ZenScheduleSource {

    NullableBoolean getStartSchedule();

    NullableBoolean getEndSchedule();

    NullableBoolean getExitSchedule();

    boolean isAllowed();
}
