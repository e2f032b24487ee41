package com.velnenor.assist.app.network;

import android.content.Context;

import com.velnenor.assist.app.util.StreamUtils;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.gettoknowit.debug.version.VersionInfoProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP client of the cloud service: a conditional manifest fetch and a data upload. Every request
 * names the app version and the build channel, which the server answers for.
 */
public class ServiceClient {

    /**
     * A manifest answer: the status, the body of a 200, and the values the server sends in the
     * headers (-1 sampling rate and 0 required version when absent).
     */
    public static class Response {
        public final int statusCode;
        public final int samplingRate;
        public final String manifestEtag;
        public final int requiredMinVersion;
        public final byte[] body;

        Response(int statusCode, int samplingRate, String manifestEtag, int requiredMinVersion,
                byte[] body) {
            this.statusCode = statusCode;
            this.samplingRate = samplingRate;
            this.manifestEtag = manifestEtag;
            this.requiredMinVersion = requiredMinVersion;
            this.body = body;
        }
    }

    private static final int TIMEOUT_MILLIS = 30000;

    private final Context context;
    private final BuildChannel channel;

    public ServiceClient(Context context, BuildChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * Fetches the manifest. With an etag the request is conditional, and an unchanged manifest is
     * answered with 304 and no body.
     */
    public Response fetch(URL request, String etag) throws IOException, SslException {
        HttpURLConnection connection = open(request);
        try {
            if (etag != null) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            int status = connection.getResponseCode();
            byte[] body = status == HttpURLConnection.HTTP_OK
                    ? StreamUtils.readAllBytes(connection.getInputStream())
                    : null;
            return new Response(status,
                    connection.getHeaderFieldInt("X-Sampling-Rate", -1),
                    connection.getHeaderField("ETag"),
                    connection.getHeaderFieldInt("X-Required-Min-Version", 0),
                    body);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the body and returns the status code.
     */
    public int send(URL request, String contentType, byte[] body) throws IOException, SslException {
        HttpURLConnection connection = open(request);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(URL request) throws IOException, SslException {
        HttpURLConnection connection = (HttpURLConnection) request.openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new SslException("Could not create the SSL context", e);
            }
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        connection.setRequestProperty("X-App-Version",
                String.valueOf(VersionInfoProvider.getInstance(context).getVersionCode()));
        connection.setRequestProperty("X-Build-Channel", channel.getLabel());
        return connection;
    }
}
