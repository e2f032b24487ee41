/*
 * Syncs local data with the cloud backend. runCloud opens the content-resolver-backed tables, and
 * only when PlayStore.isCompatible returns false does it read the debug build channel and pass a
 * CloudClient built for that channel to CloudController.sync. Signature, SSL, timeout and SQL
 * failures each go to a matching AnalyticsTracker call instead of propagating, so BaseTask
 * receives a normal null result and still fires its callback.
 */
package com.velnenor.assist.app.service.task;

import android.database.SQLException;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.cloud.CloudClient;
import com.velnenor.assist.app.controller.CloudController;
import com.velnenor.assist.app.network.SslException;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;

import java.security.SignatureException;
import java.util.concurrent.TimeoutException;

public class CloudTask extends BaseTask {

    public CloudTask(AppContextHolder host, TaskCallback callback) {
        super("CloudTask", host, callback);
    }

    @Override
    Object execute() {
        return runCloud();
    }

    Void runCloud() {
        Logger.debug("CloudTask", "onExecute");
        SignatureException signatureException;
        SslException sslException;
        TimeoutException timeoutException;
        try {
            final DatabaseTables database = new DatabaseTables(getContext().getContentResolver());
            final KeyValueTable db = database.getKeyValueTable();
            // The sync is skipped when isCompatible returns true; DefaultTask uses the same check
            // and stops with a minimum-version warning in that case.
            if (!PlayStore.isCompatible(db)) {
                BuildChannel buildProfile = KeyValueTable.DebugSettings.getDebugAppProfile(db);
                // The same channel value configures the client and is handed to the sync, so both
                // use one profile.
                CloudController.sync(getContext(), database, CloudClient.create(getContext(), buildProfile), buildProfile);
            }

        } catch (SignatureException e) {
            signatureException = e;
            AnalyticsTracker.CloudSyncTracker.trackSignatureError(signatureException);
        } catch (SslException e2) {
            sslException = e2;
            AnalyticsTracker.CloudSyncTracker.trackSslError(sslException);
        } catch (TimeoutException e3) {
            timeoutException = e3;
            AnalyticsTracker.CloudSyncTracker.trackInternalTimeoutError(timeoutException);
        } catch (SQLException e4) {
            // Only the SQL failure is also logged locally; the other three are reported to
            // analytics alone.
            AnalyticsTracker.CloudSyncTracker.trackSqlError(e4);
            Logger.warn("CloudTask", "Failed to update the database: " + e4.getMessage());
        }
        return null;
    }
}
