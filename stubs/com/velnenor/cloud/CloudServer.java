/*
 * Stand-in for the maker's cloud server, which is not available: a small HTTP server on the
 * loopback address. GET /manifest/<channel> serves the manifest envelope (protocol buffers, the
 * layout of com.velnenor.protocol.messages.Messages) built from a data file, with its ETag and
 * sampling rate; a matching If-None-Match is answered 304, and an app older than the file's
 * min_version is answered 403 with the required version. POST /dataplatform/<channel> takes a JSON
 * array of analytics records and answers 202 (400 for anything else, 413 when too large).
 * The data file is read on every request. Run: java CloudServer.java <data file> [port]
 */
package com.velnenor.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudServer {

    private final File dataFile;
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public CloudServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        CloudServer cloudServer = new CloudServer(new File(args[0]));
        int port = cloudServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 8642);
        System.out.println("Cloud server stand-in on http://localhost:" + port);
    }

    /**
     * Starts serving on the port (0 picks a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/manifest/", this::serveManifest);
        server.createContext("/dataplatform/", this::acceptUpload);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies of the accepted uploads, oldest first.
     */
    public List<String> getUploads() {
        return new ArrayList<>(uploads);
    }

    private void serveManifest(HttpExchange exchange) throws IOException {
        List<String[]> entries = readEntries();
        int minVersion = Integer.parseInt(value(entries, "min_version", "0"));
        int appVersion = parseInt(exchange.getRequestHeaders().getFirst("X-App-Version"));
        if (appVersion < minVersion) {
            exchange.getResponseHeaders().add("X-Required-Min-Version", String.valueOf(minVersion));
            reply(exchange, 403, null);
            return;
        }
        byte[] envelope = buildEnvelope(entries);
        String etag = "\"" + digest(envelope) + "\"";
        exchange.getResponseHeaders().add("ETag", etag);
        exchange.getResponseHeaders().add("X-Sampling-Rate", value(entries, "sampling_rate", "100"));
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            reply(exchange, 304, null);
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            reply(exchange, 200, envelope);
        }
    }

    private void acceptUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > Integer.parseInt(value(readEntries(), "max_upload_bytes", "1048576"))) {
            reply(exchange, 413, null);
        } else if (!"POST".equals(exchange.getRequestMethod()) || contentType == null
                || !contentType.startsWith("application/json")
                || !text.startsWith("[") || !text.endsWith("]")) {
            reply(exchange, 400, null);
        } else {
            uploads.add(text);
            reply(exchange, 202, null);
        }
    }

    private List<String[]> readEntries() throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(line.split("\\s+"));
            }
        }
        return entries;
    }

    private static String value(List<String[]> entries, String kind, String fallback) {
        for (String[] entry : entries) {
            if (entry[0].equals(kind) && entry.length > 1) {
                return entry[1];
            }
        }
        return fallback;
    }

    /**
     * Envelope fields: 1 attachments (name, data), 2 labels (text), 3 records (key, data,
     * attributes map), 4 notes (text).
     */
    private static byte[] buildEnvelope(List<String[]> entries) throws IOException {
        ByteArrayOutputStream envelope = new ByteArrayOutputStream();
        for (String[] entry : entries) {
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            switch (entry[0]) {
                case "attachment":
                    writeField(part, 1, utf8(entry[1]));
                    writeField(part, 2, utf8(entry.length > 2 ? entry[2] : ""));
                    writeField(envelope, 1, part.toByteArray());
                    break;
                case "label":
                    writeField(part, 1, utf8(entry[1]));
                    writeField(envelope, 2, part.toByteArray());
                    break;
                case "record":
                    writeField(part, 1, utf8(entry[1]));
                    writeField(part, 2, utf8("-".equals(entry[2]) ? "" : entry[2]));
                    for (int i = 3; i < entry.length; i++) {
                        String[] attribute = entry[i].split("=", 2);
                        ByteArrayOutputStream mapEntry = new ByteArrayOutputStream();
                        writeField(mapEntry, 1, utf8(attribute[0]));
                        writeField(mapEntry, 2, utf8(attribute[1]));
                        writeField(part, 3, mapEntry.toByteArray());
                    }
                    writeField(envelope, 3, part.toByteArray());
                    break;
                case "note":
                    writeField(part, 1, utf8(entry[1]));
                    writeField(envelope, 4, part.toByteArray());
                    break;
                default:
                    break;
            }
        }
        return envelope.toByteArray();
    }

    /**
     * Writes one length-delimited field: tag, length, bytes.
     */
    private static void writeField(ByteArrayOutputStream out, int field, byte[] data)
            throws IOException {
        writeVarint(out, field << 3 | 2);
        writeVarint(out, data.length);
        out.write(data);
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
