/*
 * Decides on a background thread whether a services account is present while sign-in is
 * unavailable, and reports FOUND or NOT_FOUND to a weakly held callback on the main thread.
 * doInBackground runs checkService, and AsyncTask hands its Boolean to onPostExecute, which passes
 * it to deliverResult. The callback is skipped when it has been collected or says it is destroyed.
 */
package com.velnenor.assist.app.ui.personaldata.consent;

import android.content.Context;
import android.os.AsyncTask;

import com.velnenor.assist.app.service.SignInUtils;
import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.core.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Checks whether proprietary services are installed and/or signed in.
 */
public class ProprietaryServiceCheckTask extends AsyncTask<Void, Void, Boolean> {

    private final WeakReference<CheckCallback> callbackRef;
    private final AppContextHolder appContext;

    public ProprietaryServiceCheckTask(Context context, CheckCallback callback) {
        callbackRef = new WeakReference<>(callback);
        appContext = new AppContextHolder(context);
    }

    protected Boolean checkService(Void... params) {
        CheckCallback callback = callbackRef.get();
        boolean detected = false;
        if (callback != null) {
            Context context = appContext.appContext;
            // Both conditions must hold, so with sign-in available the result is false even if an
            // account exists. When the callback is already gone neither check runs and false is
            // returned.
            detected = !SignInUtils.isSignInAvailable(context)
                    && SignInUtils.hasXperiaServicesAccount(context);
        }
        return detected;
    }

    protected void deliverResult(Boolean detected) {
        CheckCallback callback = callbackRef.get();
        if (callback == null || callback.isDestroyed()) {
            return;
        }
        // true maps to FOUND and false to NOT_FOUND; checkService returns a primitive boolean, so
        // the value unboxed here is never null.
        DetectionResult result = detected
                ? DetectionResult.FOUND : DetectionResult.NOT_FOUND;
        callback.onResult(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkService(params);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        deliverResult(success);
    }

    /**
     * Result of checking proprietary services.
     */
    public enum DetectionResult {
        NOT_DETERMINED,
        FOUND,
        NOT_FOUND
    }

    /**
     * Callback for ProprietaryServiceCheckTask
     */
    public interface CheckCallback extends Destroyable {
        void onResult(DetectionResult result);
    }
}
