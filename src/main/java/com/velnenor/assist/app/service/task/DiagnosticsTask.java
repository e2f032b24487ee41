/*
 * Passes the shared host to DiagnosticsController.collectDiagnostics; an InterruptedException from
 * the collection is logged by BaseTask, which restores the interrupt flag and still notifies the
 * callback.
 */
package com.velnenor.assist.app.service.task;

import com.velnenor.assist.app.controller.DiagnosticsController;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.Logger;

public class DiagnosticsTask extends BaseTask {

    public DiagnosticsTask(AppContextHolder host, TaskCallback callback) {
        super("Diagnostics", host, callback);
    }

    @Override
    Object execute() throws InterruptedException {
        return runDiagnostics();
    }

    Void runDiagnostics() throws InterruptedException {
        Logger.debug("DiagnosticsTask", "onExecute");
        DiagnosticsController.collectDiagnostics(getHost());
        return null;
    }
}
