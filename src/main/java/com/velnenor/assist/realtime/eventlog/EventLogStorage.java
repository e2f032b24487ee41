package com.velnenor.assist.realtime.eventlog;

import android.content.Context;

import com.velnenor.assist.eventlog.EventLogEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage implementation for logged events.
 */
public class EventLogStorage {

    private final Context context;

    private final String fileName;

    /**
     * Creates storage that will store messages in the file <b>fileName</b>.
     *
     * @param context  the application context to use
     * @param fileName the filename to store messages in
     */
    public EventLogStorage(Context context, String fileName) {
        // Keeps the application context so this object does not hold on to a short-lived context
        // such as an Activity.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
    }

    /**
     * Loads previously stored log messages.
     *
     * @return list of {@code EventLogEntry}
     *
     * @throws IOException If indicated file does not exist or it fails to open the file
     */
    public List<EventLogEntry> load() throws IOException {
        List<EventLogEntry> events = new ArrayList<EventLogEntry>();

        FileInputStream fis = context.openFileInput(fileName);
        try (DataInputStream dis = new DataInputStream(fis)) {

            // File layout is an int count, then for each entry a long timestamp and two
            // modified-UTF strings (tag, payload). This must match the order save() writes.
            int size = dis.readInt();
            for (int index = 0; index < size; index++) {
                long timestamp = dis.readLong();
                String tag = dis.readUTF();
                String logMessage = dis.readUTF();
                events.add(new EventLogEntry(timestamp, tag, logMessage));
            }
        }

        return events;
    }

    /**
     * Saves the list of events to file.
     *
     * @param events list of logged {@link EventLogEntry}s
     *
     * @throws IOException If the file indicated by fileName cannot be written
     */
    public void save(List<EventLogEntry> events) throws IOException {
        // MODE_PRIVATE truncates the file, so every save replaces the whole stored list rather
        // than appending to it.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try (DataOutputStream dos = new DataOutputStream(fos)) {
            int size = events.size();
            dos.writeInt(size);
            for (int index = 0; index < size; index++) {
                dos.writeLong(events.get(index).timestamp);
                // writeUTF takes at most 65535 encoded bytes per string and throws
                // UTFDataFormatException for longer ones.
                dos.writeUTF(events.get(index).tag);
                dos.writeUTF(events.get(index).payload);
            }
        }
    }

}
