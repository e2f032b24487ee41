package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.NullableBoolean;

/**
 * Audio state: the Clear Audio+ and DSEE HX settings, reported as NullableBoolean values, and the
 * silent ringer mode.
 */
public interface QuietHoursController {

    NullableBoolean isClearAudioPlusOn();

    NullableBoolean isDseeHxOn();

    boolean isSilentMode();

    void restoreNormalRingerMode();

}
