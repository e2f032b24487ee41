/*
 * Reads message ids and timestamps from the email content provider, restricted by a mailbox-type
 * subquery and a set of flagLoaded values, and keeps those strictly inside a time window. Results
 * come back newest first because of the query order.
 */
package com.velnenor.assist.realtime.context;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to query the email message table
 */
public class EmailMessageQuery
{
    private ContentResolver resolver;

    EmailMessageQuery(Context context)
    {
        this.resolver = context.getContentResolver();
    }

    /**
     * The window is applied in Java, not in the selection, so every matching row is read; both
     * bounds are exclusive, and a null cursor yields an empty list.
     */
    public List<MessageRef> queryMessagesBetween(long start, long end)
    {
        List<MessageRef> messageRefs = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.velnenor.email.provider"), "message");
        String[] projection = new String[] { "_id", "accountKey", "displayName", "subject", "timeStamp" };
        String selection = "mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 3)"
            + " AND flagLoaded IN (2,1,3,4)";
        String order = "timeStamp DESC";

        try (Cursor cursor = resolver.query(uri, projection, selection, null, order))
        {
            while (cursor != null && cursor.moveToNext())
            {
                final int columnId = cursor.getColumnIndexOrThrow("_id");
                final int columnTimestamp = cursor.getColumnIndexOrThrow("timeStamp");

                long id = cursor.getLong(columnId);
                long timestamp = cursor.getLong(columnTimestamp);

                // For start 1000 and end 2000, timestamps 1000 and 2000 are dropped and 1500 is
                // kept.
                if (timestamp < end && timestamp > start)
                {
                    messageRefs.add(new MessageRef(id, timestamp));
                }
            }
        }

        return messageRefs;
    }

    /**
     * Holds an id and timestamp; only the id has a getter.
     */
    public static class MessageRef
    {
        private long messageId;
        private long timestamp;

        public MessageRef(long messageId, long timestamp)
        {
            this.messageId = messageId;
            this.timestamp = timestamp;
        }

        public long getMessageId()
        {
            return messageId;
        }
    }
}
