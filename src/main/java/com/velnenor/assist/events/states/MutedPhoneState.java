/*
 * Records a muted-phone state holding only its timestamp; the base record gets a null value
 * because nothing else is encoded.
 */
package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;

public class MutedPhoneState extends StateRecord {
    public MutedPhoneState(long timestamp) {
        super(StateType.MUTED_PHONE_STATE, timestamp, null);
    }

    public static MutedPhoneState create(long timestamp) {
        return new MutedPhoneState(timestamp);
    }
}
