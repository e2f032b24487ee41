/*
 * Places where a tip can be shown, each tied to a fixed int code that fromValue maps back.
 */
package com.velnenor.assist.resources;

public enum DisplaySurface {
    NOTIFICATION(1),
    GROUP_NOTIFICATION(2),
    ENTRY_POINT(3),
    LOCKSCREEN(4);

    public final int value;

    private DisplaySurface(int value) {
        this.value = value;
    }

    public static DisplaySurface fromValue(int value) {
        for (DisplaySurface surface : values()) {
            if (surface.value == value) {
                return surface;
            }
        }
        // Any code outside 1 to 4 yields null.
        return null;
    }
}
