package com.velnenor.gettoknowit.animation;

/**
 * CardManager calls this whenever a card reports a status change. CardLoader reloads in response.
 */
interface Refreshable {

    /**
     * Refresh the loader
     */
    void refresh();
}
