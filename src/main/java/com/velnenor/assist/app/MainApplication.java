/*
 * Declares the app's Application subclass, which adds no behavior of its own.
 */
package com.velnenor.assist.app;

import android.app.Application;

public class MainApplication extends Application {
}
