package com.velnenor.assist.probe.rules;

/**
 * Provides mapping from string to index value.
 */
public interface StringIndexer {

    /**
     * @param value
     * @return the index value of the input string.
     */
    int getIndexFor(String value);
}
