/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.velnenor.gettoknowit;

public final class AppRoot {
}
