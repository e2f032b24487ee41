/*
 * Runs the routine background pass: it builds a ServiceRegistry and the key-value tables from the
 * host, cleans up old data, then adds list items and processes tips. The cleanup comes before the
 * version check, so it runs even when PlayStore.isCompatible returns true and the rest of the pass
 * is skipped.
 */
package com.velnenor.assist.app.service.task;

import com.velnenor.assist.app.controller.ListController;
import com.velnenor.assist.app.controller.RetentionController;
import com.velnenor.assist.app.controller.TipController;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;

public class DefaultTask extends BaseTask {

    public DefaultTask(AppContextHolder host, TaskCallback callback) {
        super("Default", host, callback);
    }

    @Override
    public Object execute() throws InterruptedException {
        return runDefault();
    }

    public Void runDefault() throws InterruptedException {
        Logger.debug("DefaultTask", "onExecute");
        AppContextHolder host = getHost();
        ServiceRegistry serviceRegistry = new ServiceRegistry(host);
        DatabaseTables database = new DatabaseTables(host.appContext.getContentResolver());
        KeyValueTable db = database.getKeyValueTable();
        // Read before the version check, although only processTips uses it.
        BuildChannel buildProfile = KeyValueTable.DebugSettings.getDebugAppProfile(db);
        RetentionController.cleanupOldData(host);
        if (PlayStore.isCompatible(db)) {
            Logger.warn("DefaultTask", "Below required min app version");
            return null;
        }
        // Items are added before tips are processed, and both steps use the same registry and
        // tables.
        ListController.addItems(host, serviceRegistry, database);
        TipController.processTips(host, serviceRegistry, buildProfile, database);
        return null;
    }
}
