/*
 * Runs a unit of background work through Callable.call, which delegates to the subclass's execute,
 * logs and absorbs any Exception, and then notifies the optional TaskCallback with the finished
 * task. Subclasses reach the shared AppContextHolder and its application Context through getHost
 * and getContext. The returned value is null whenever execute threw.
 */
package com.velnenor.assist.app.service.task;

import android.content.Context;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.Logger;

import java.util.concurrent.Callable;

public abstract class BaseTask<T> implements Callable<T> {

    public interface TaskCallback {
        void onTaskFinished(BaseTask task);
    }

    private final TaskCallback callback;
    private final String taskName;
    private final AppContextHolder host;

    public BaseTask(String taskName, AppContextHolder host, TaskCallback callback) {
        this.taskName = taskName;
        this.callback = callback;
        this.host = host;
    }

    AppContextHolder getHost() {
        return host;
    }

    Context getContext() {
        return host.appContext;
    }

    abstract T execute() throws InterruptedException;

    @Override
    public final T call() {
        T data = null;
        try {
            data = execute();
        } catch (InterruptedException e) {
            Logger.warn("CallbackTask", "Interrupted exception in task " + taskName + ": " + e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for the thread's owner to see.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other failure is only logged so that the callback below still runs.
            Logger.warn("CallbackTask", "Uncatch exception in task " + taskName + ": " + e);
        }

        // The callback runs whether execute succeeded or threw an Exception, but not when it threw
        // an Error, which neither catch handles.
        if(callback != null) {
            callback.onTaskFinished(this);
        }
        return data;
    }
}
