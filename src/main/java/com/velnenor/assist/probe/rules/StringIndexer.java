package com.velnenor.assist.probe.rules;

/**
 * Looks up contacts by phone number.
 */
public interface StringIndexer {

    /**
     * @param phoneNumber
     * @return the id of the contact with this phone number, or -1 when there is none.
     */
    int findContactId(String phoneNumber);
}
