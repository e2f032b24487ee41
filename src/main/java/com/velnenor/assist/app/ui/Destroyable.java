/*
 * Lets callers check whether a UI component is already destroyed.
 */
package com.velnenor.assist.app.ui;

public interface Destroyable {

    boolean isDestroyed();
}
