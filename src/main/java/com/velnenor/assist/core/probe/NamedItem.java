package com.velnenor.assist.core.probe;

/**
 * Base class for items that have a name.
 */
public abstract class NamedItem {

    /**
     * Set once in the constructor. getName is final, so subclasses cannot change it.
     */
    private final String name;

    public NamedItem(String name) {
        this.name = name;
    }

    /**
     * @return item's name
     */
    public final String getName() {
        return name;
    }
}
