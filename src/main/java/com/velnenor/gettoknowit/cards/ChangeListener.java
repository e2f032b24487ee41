package com.velnenor.gettoknowit.cards;

/**
 * Listener interface to be used with Cards for notifying Change events.
 */
public interface ChangeListener {
    /**
     * Called when content in the Card has been changed.
     */
    void onStatusChanged();
}
