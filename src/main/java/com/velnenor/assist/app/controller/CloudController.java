/*
 * Fetches the cloud manifest with the stored etag and records the outcome in the key-value table
 * and the realtime tables according to the HTTP status. sync drives the flow and hands a 200
 * response to applySyncData, which parses the envelope, writes configs and names, and saves the
 * active states for the device's test group; applySamplingRate runs on both 200 and 304.
 * applySyncData and applySamplingRate share one static Random, for the test group and the sampling
 * draw. sync reports completion to analytics before each normal return.
 */
package com.velnenor.assist.app.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.network.ProtoConverters;
import com.velnenor.assist.app.network.RequestFactory;
import com.velnenor.assist.app.network.ServiceClient;
import com.velnenor.assist.app.network.SslException;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.dao.ConfigNameDao;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.protocol.messages.Messages;

import java.io.IOException;
import java.util.HashSet;
import java.util.Random;

/**
 * Controller for managing cloud syncs.
 */
public class CloudController {
  /**
   * Shared by applySyncData, which draws a test group from it, and applySamplingRate, which draws
   * the sampling decision from it.
   */
  private static final Random random = new Random();

  /**
   * Syncs with the cloud.
   *
   * @param context an application context.
   * @param tables contains table data management functionality.
   * @param client the client used to fetch the manifest.
   * @param channel the build channel used to create the request.
   */
  public static boolean sync(Context context, DatabaseTables tables, ServiceClient client, BuildChannel channel)
      throws SslException {
    Logger.debug("CloudController", "sync");
    boolean success = false;

    // On CTA-only devices no request is made; analytics gets a completed event flagged true while
    // the method itself returns false.
    if (CtaDetector.isCtaOnly(context)) {
      Logger.debug("CloudController", "Sync is disabled due to CTA requirement.");
      AnalyticsTracker.CloudSyncTracker.trackSyncCompleted(true);
      return false;
    }

    KeyValueTable keyValueTable = tables.getKeyValueTable();
    // Sent with the fetch; a 304 reply below is treated as not modified, and this value is
    // replaced only after a 200 whose data was fully applied.
    String currentEtag = KeyValueTable.CloudManifestSettings.getManifestEtag(keyValueTable);

    // Start of the duration metric, which is reported only when the sync succeeds.
    long startTime = System.currentTimeMillis();
    try {
      ServiceClient.Response response = client.fetch(RequestFactory.createRequest(context, channel), currentEtag);

      int status = response.statusCode;
      Logger.info("CloudController", "status=" + status);


      ContentResolver resolver = context.getContentResolver();
      ActiveStateDao activeStateSaver = new ActiveStateDao(resolver);
      ConfigNameDao configNameDao = new ConfigNameDao(resolver);

      // Only 200 and 304 can make success true; 403 and 501 store the minimum version and leave it
      // false, and any other status is tracked as an error.
      switch (status) {
        case 200: // Got a new manifest; store etag and timestamp
          applySamplingRate(keyValueTable, response.samplingRate);
          AnalyticsTracker.CloudSyncTracker.trackManifestStatusOk(status);
          // Written before the data is applied, so the timestamp advances even when applySyncData
          // fails.
          KeyValueTable.CloudManifestSettings.setManifestTimestamp(keyValueTable, TimeUtils.nowMillis());
          success = applySyncData(response, tables, activeStateSaver, configNameDao, keyValueTable);
          if (success) {
            // A failed apply keeps the previous etag, so the next sync sends the old etag again
            // instead of one whose data was never stored.
            KeyValueTable.CloudManifestSettings.setManifestEtag(keyValueTable, response.manifestEtag);
          }
          break;
        case 304: // Current manifest was not modified; update timestamp
          applySamplingRate(keyValueTable, response.samplingRate);
          AnalyticsTracker.CloudSyncTracker.trackManifestStatusOk(status);
          KeyValueTable.CloudManifestSettings.setManifestTimestamp(keyValueTable, TimeUtils.nowMillis());
          success = true;
          break;
        case 403:
        case 501: // Persist the required minimum app version
          AnalyticsTracker.CloudSyncTracker.trackManifestStatusOk(status);
          // Both 403 and 501 persist the response's required minimum app version; the sync still
          // returns false.
          KeyValueTable.CloudManifestSettings.setRequiredMinAppVersion(keyValueTable, response.requiredMinVersion);
          break;
        default:
          AnalyticsTracker.CloudSyncTracker.trackManifestStatusError(status);
      }
    } catch (IOException e) {
      // Network failures are reported and swallowed; success stays false and the stored etag and
      // timestamp are untouched.
      AnalyticsTracker.CloudSyncTracker.trackManifestNetworkError(e.getMessage());
    }

    if (success) {
      AnalyticsTracker.TimingTracker.trackSyncCompletedTime(System.currentTimeMillis() - startTime);
    }
    AnalyticsTracker.CloudSyncTracker.trackSyncCompleted(success);
    return success;
  }

  private static boolean applySyncData(ServiceClient.Response response,
      DatabaseTables tables,
      ActiveStateDao activeStateSaver,
      ConfigNameDao configNameDao,
      KeyValueTable keyValueTable) {

    boolean success = false;
    try {
      // A missing body counts as a content error rather than a network error.
      if (response.body == null) {
        AnalyticsTracker.CloudSyncTracker.trackManifestContentError("data is null");
        return false;
      }
      Messages.Envelope envelope = Messages.Envelope.parseFrom(response.body);

      // Configs and names are written before the test-group check, so they stay stored even when
      // the records do not match and the method returns false.
      tables.getConfigTable().insertConfigs(ProtoConverters.convert(envelope.attachments));
      tables.getNameDao().insertNames(ProtoConverters.convert(envelope.labels));
      tables.getNameTable().insertNames(ProtoConverters.convert(envelope.notes));
      int testGroup = KeyValueTable.TipsSettings.getTestGroup(keyValueTable);

      // Set a random test group if it hasn't been set yet.
      if (testGroup == 0) {
        // A stored 0 means unset; nextInt(1000) + 1 gives 1 to 1000, e.g. a draw of 0 becomes
        // group 1 and 999 becomes 1000, so once set the group is never 0 and is reused on later
        // syncs.
        testGroup = random.nextInt(1000) + 1;
        KeyValueTable.TipsSettings.setTestGroup(keyValueTable, testGroup);
      }

      // Active states are saved only when the records match this device's test group; otherwise
      // nothing is saved and false is returned.
      if (ProtoConverters.matchesGroup(envelope.records, testGroup)) {

        // Filled by collectActiveStates as a side effect, then saved as the active config names.
        HashSet<String> names = new HashSet<String>();

        // save active states in database
        activeStateSaver.saveActiveStates(ProtoConverters.collectActiveStates(envelope.records, testGroup, names));

        // save active names in database
        configNameDao.saveConfigNames(names);

        success = true;
      } else {
        AnalyticsTracker.CloudSyncTracker.trackManifestContentError("incorrect config params");
      }
    } catch (IOException e) {
      // Parse or read failures of the envelope are reported as content errors and yield false.
      AnalyticsTracker.CloudSyncTracker.trackManifestContentError(e.getMessage());
    }
    return success;
  }

  private static void applySamplingRate(KeyValueTable keyValueTable, int samplingRate) {
    // Rates outside 0 to 100 are ignored and the stored rate and sampling flag stay as they were.
    if (samplingRate >= 0 && samplingRate <= 100) {
      // Only update when the rate was never set or has changed.
      int oldRate = KeyValueTable.SampleSettings.getSampleRate(keyValueTable);
      // A stored -1 means never set; as the new rate is 0 to 100 it always differs, so this is a
      // change check. The draw is redone only on change, keeping a device's sampling flag stable
      // across syncs. E.g. rate 25 enables sampling when nextFloat() is below 0.25; rate 0 never
      // enables it and 100 always does, since nextFloat() is at least 0 and below 1.
      if (oldRate == -1 || oldRate != samplingRate) {
        // Set new sampling rate
        KeyValueTable.SampleSettings.setSampleRate(keyValueTable, samplingRate);
        // Set new random sampling condition
        KeyValueTable.SampleSettings.setSampleEnabled(keyValueTable, random.nextFloat() < samplingRate / 100f);
      }
    }
  }
}
