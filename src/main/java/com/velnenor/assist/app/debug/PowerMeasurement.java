/*
 * Blocks the calling thread until the screen turns off, then runs every debug message evaluator
 * once and logs each resulting Tip. measure shows a toast through a ServiceRegistry built from the
 * host. It registers a receiver that releases a one-count latch on ACTION_SCREEN_OFF. After the
 * latch opens it waits five seconds, evaluates, waits five more seconds and unregisters the
 * receiver.
 */
package com.velnenor.assist.app.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the debug message evaluators once the screen has turned off, for power measurements.
 */
public class PowerMeasurement {
    /**
     * Supplies the context used to register and unregister the receiver and to build the
     * ServiceRegistry.
     */
    private AppContextHolder host;

    public PowerMeasurement(AppContextHolder host) {
        this.host = host;
    }

    private static void sleepMillis(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    private static void logDebug(String message) {
        Log.d("GetMore", "DebugPowerMeasurement:" + message);
    }

    private static void sleepFiveSeconds() throws InterruptedException {
        sleepMillis(TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * Waits for the screen to turn off and then runs all debug message evaluators.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    public void measure()
            throws InterruptedException {

        logDebug("ACTION_POWER_MEASUREMENT_EVAL:Start waiting for screen to turn off");
        ServiceLocator services = new ServiceRegistry(host);
        services.getInterruptionListener().showToast(R.string.text_power_measurement_toast);

        final CountDownLatch screenOff = new CountDownLatch(1);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOff.countDown();
                }
            }
        };
        try {
            host.appContext.registerReceiver(receiver, intentFilter);

            logDebug("Screen wait to turn off");
            // Waits with no timeout. Receivers registered this way are delivered on the main
            // thread, so measure must run on another thread or the latch is never released.
            screenOff.await();

            logDebug("Screen is off!");
            sleepFiveSeconds();

            EvaluationRunner evaluator = DebugEvaluators.createMessageEvaluators();
            // Evaluators get an empty set of immediate state records and the same services used
            // for the toast.
            Set<StateRecord> immediateReadOnly = Collections.emptySet();
            List<MessageEvaluator.Evaluation> evaluations = evaluator.runEvaluators(services, immediateReadOnly);
            for (MessageEvaluator.Evaluation evaluation : evaluations) {
                for (Tip msg : evaluation.messages) {
                    logDebug(msg.toString());
                }
            }

            sleepFiveSeconds();
            logDebug("ACTION_POWER_MEASUREMENT_EVAL:End");
        } finally {
            // Runs whether evaluation finishes, throws or the wait is interrupted, so the receiver
            // never outlives the call.
            host.appContext.unregisterReceiver(receiver);
        }
    }
}
