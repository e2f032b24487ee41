/*
 * Uploads collected data-platform blobs as one JSON payload and deletes them only after the
 * service accepts them. upload returns early on CTA-only devices, when PlayStore.isCompatible
 * returns true, or when the built payload is empty; otherwise it sends the payload to the upload
 * endpoint for the channel stored in the debug settings. A 202 deletes blobs by the payload's
 * timestamp, while any other status or a caught exception leaves them in the table for a later
 * attempt.
 */
package com.velnenor.assist.app.controller;

import android.content.Context;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.analytics.EventLogger;
import com.velnenor.assist.app.network.RequestFactory;
import com.velnenor.assist.app.network.ServiceClient;
import com.velnenor.assist.app.network.SslException;
import com.velnenor.assist.app.provider.probe.DataPlatformUtils;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.Logger;

import java.io.IOException;

import org.json.JSONException;

/**
 * Sends data to the data platform.
 */
public class DataPlatformController {
  /**
   * Try to upload collected data
   *
   * @param holder the app context holder
   */
  public static void upload(AppContextHolder holder) {
    Context context = holder.appContext;
    if (CtaDetector.isCtaOnly(context)) {
      // NO-OP
      return;
    }
    try {
      KeyValueTable keyValueTable = new KeyValueTable(context.getContentResolver());
      if (PlayStore.isCompatible(keyValueTable)) {
        return;
      }
      DataBlobTable dataBlobTable = new DataBlobTable(context.getContentResolver());
      // The payload carries the data bytes, the timestamp used later for deletion and the kind
      // reported to analytics.
      EventLogger.EventPayload payload = DataPlatformUtils.buildPayload(context, dataBlobTable);
      byte[] requestEntity = payload.data;
      // An empty payload means no network request and no deletion.
      if (requestEntity.length == 0) {
        // The data set is empty
        return;
      }
      // The channel comes from the debug app profile in the key-value table and selects both the
      // client and the upload request.
      BuildChannel channel = KeyValueTable.DebugSettings.getDebugAppProfile(keyValueTable);
      ServiceClient client = new ServiceClient(context, channel);
      int statusCode = client.send(RequestFactory.createUploadRequest(context, channel),
          "application/json; charset=UTF-8", requestEntity);
      // Only 202 counts as success; any other code, including other 2xx codes, takes the failure
      // branch and keeps the blobs.
      if (statusCode == 202) {
        Logger.debug("DataPlatformController", "Uploaded DataPlatform events");
        // event upload succeeded. Remove all uploaded events.
        dataBlobTable.deleteByTimestamp(payload.timestamp);
        AnalyticsTracker.CloudSyncTracker.trackDataplatformUploadSucceeded(payload.kind);
      } else {
        // Could not upload data. Keep blobs.
        Logger.debug("DataPlatformController", "Could not upload DataPlatform events: "
            + "status code: " + statusCode);
        // The status code is tracked so failed uploads can be told apart from exceptions, which
        // are only logged.
        AnalyticsTracker.CloudSyncTracker.trackDataplatformUploadFailed(statusCode);
      }
    } catch (JSONException | SslException | IOException e) {
      // JSON, SSL and IO failures are logged and swallowed; no blob is deleted and the caller sees
      // no error.
      Logger.warn("DataPlatformController", "Failed to upload DataPlatform data: " + e.getMessage());
    }
  }
}
