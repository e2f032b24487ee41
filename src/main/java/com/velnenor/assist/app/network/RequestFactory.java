package com.velnenor.assist.app.network;

import android.content.Context;

import com.velnenor.assist.R;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.KeyValueTable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the cloud URLs for a build channel. The base URL is the key-value setting
 * "cloud-base-url", or the cloud_base_url resource when that setting is unset.
 */
public final class RequestFactory {

    /**
     * The manifest of the channel, fetched by the cloud sync.
     */
    public static URL createRequest(Context context, BuildChannel channel)
            throws MalformedURLException {
        return new URL(getBaseUrl(context) + "/manifest/" + channel.getLabel());
    }

    /**
     * The data-platform endpoint of the channel, where analytics records are posted.
     */
    public static URL createUploadRequest(Context context, BuildChannel channel)
            throws MalformedURLException {
        return new URL(getBaseUrl(context) + "/dataplatform/" + channel.getLabel());
    }

    private static String getBaseUrl(Context context) {
        String baseUrl = new KeyValueTable(context.getContentResolver()).getValue("cloud-base-url");
        return baseUrl != null ? baseUrl : context.getString(R.string.cloud_base_url);
    }
}
