package com.velnenor.assist.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for streams.
 */
public final class StreamUtils {

    /**
     * Reads bytes in a stream and writes them into another stream.
     * @param inputStream stream to read from
     * @param outputStream stream to write to
     * @throws IOException if reading or writing fails
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // Only the bytes actually read are written. Neither stream is closed here; the loop ends
        // only when read returns -1.
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Copies bytes read from an {@link InputStream} as a byte array.
     * <p>The input stream is closed afterwards.</p>
     * @param inputStream stream to read from
     * @return byte array of bytes read
     * @throws IOException if reading fails
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Closing a ByteArrayOutputStream has no effect. The finally block closes the input even
        // when copying throws.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            copyStream(inputStream, outputStream);
            return outputStream.toByteArray();
        } finally {
            inputStream.close();
        }
    }

}
