/*
 * Shows a long toast for a string resource id, posting the work to the main looper so that
 * showToast may be called from any thread.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velnenor.assist.probe.rules.InterruptionListener;

public class ToastNotifier implements InterruptionListener {

    private Context context;

    public ToastNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(final int message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The resource id is resolved against the stored context only when the posted
                // runnable runs.
                Toast.makeText(context, context.getText(message),
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
