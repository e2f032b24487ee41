/*
 * Hands the shared host to DataPlatformController.upload and returns null; any Exception it throws
 * is logged by BaseTask, which then still invokes the callback.
 */
package com.velnenor.assist.app.service.task;

import com.velnenor.assist.app.controller.DataPlatformController;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.Logger;

public class DataPlatformTask extends BaseTask {

    public DataPlatformTask(AppContextHolder host, TaskCallback callback) {
        super("DataPlatform", host, callback);
    }

    @Override
    Object execute() {
        return runDataPlatform();
    }

    Void runDataPlatform() {
        Logger.debug("DataPlatformTask", "onExecute");
        DataPlatformController.upload(getHost());
        return null;
    }
}
