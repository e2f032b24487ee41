/*
 * Source that reports events to a listener between start and stop.
 */
package com.velnenor.assist.realtime.fence2;

import android.content.Context;
import android.os.Handler;

public interface FenceMonitor {
    void stop(Context context);

    void start(Context context, Handler handler, FenceStateListener listener);
}
