/*
 * Reads and writes string facts by key through the FactTable provider uri, and layers opt-out
 * settings on top of them. Reminder triggers are stored as a TokenWriter list of trigger ids, and
 * tip categories through TipCategory's own serialization. Unknown or unreadable stored reminder
 * data decodes to fewer entries rather than failing.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.EnumSet;

/**
 * Key-value facts stored through the ProcessContract.FactTable provider uri.
 */
public class FactTable {

    private final ContentResolver resolver;

    public FactTable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Helper class for typical opt out of setting storage using the fact table.
     */
    public static class OptOutSettings {

        public static EnumSet<TipTrigger> getOptOutReminders(FactTable factTable) {
            // A missing key gives null, which decodeOptOut turns into an empty set.
            String reminders = factTable.getValue("opt_out-reminders");
            return decodeOptOut(reminders);
        }

        public static void setOptOutReminders(FactTable factTable,
                                              EnumSet<TipTrigger> reminders) {
            String encoded = encodeOptOut(reminders);
            factTable.setValue("opt_out-reminders", encoded);
        }

        public static EnumSet<TipCategory> getOptOutTipCategories(FactTable factTable) {
            String tipCategories = factTable.getValue("opt_out-tip-categories");
            return TipCategory.deserialize(tipCategories);
        }

        public static void setOptOutTipCategories(FactTable factTable,
                                                  EnumSet<TipCategory> tipCategories) {

            String serializedTipCategories = TipCategory.serialize(tipCategories);
            factTable.setValue("opt_out-tip-categories", serializedTipCategories);
        }
    }

    private static String encodeOptOut(EnumSet<TipTrigger> triggers) {
        // Writes one int token per trigger, in the enum's declaration order, which is the order
        // EnumSet iterates in.
        TokenWriter tokenWriter = new TokenWriter();
        for (TipTrigger type : triggers) {
            tokenWriter.appendInt(type.id);
        }
        return tokenWriter.build();
    }

    private static EnumSet<TipTrigger> decodeOptOut(String data) {
        EnumSet<TipTrigger> optOutTypes = EnumSet.noneOf(TipTrigger.class);
        if (data == null) {
            return optOutTypes;
        }
        try {
            TokenReader reader = new TokenReader(data);
            // Ids that TipTrigger.fromId maps to null are skipped.
            for (int i = 0; i < reader.tokenCount(); ++i) {
                int typeId = reader.nextInt();
                TipTrigger type = TipTrigger.fromId(typeId);
                if (type != null) {
                    optOutTypes.add(type);
                }
            }
        } catch (TokenReader.TokenParseException e) {
            // A parse failure is logged, and the triggers already decoded before it are returned.
            Logger.warn("FactTable", e.getMessage());
        }
        return optOutTypes;
    }

    public String getValue(String key) {
        // The cursor is closed by try-with-resources, which also tolerates a null cursor; only the
        // first matching row is read.
        try (Cursor cursor = resolver.query(
                ProcessContract.FactTable.uri, null, "key=?", new String[] {key}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider's rows have no "value" column.
                int columnIndex = cursor.getColumnIndexOrThrow("value");
                return cursor.getString(columnIndex);
            }
            return null;
        }
    }

    public void setValue(String key, String value) {
        ContentValues cv = new ContentValues();
        // The key is sent as the ContentValues column name with the value under it, unlike
        // getValue, which matches a "key" column and reads a "value" column.
        cv.put(key, value);
        resolver.insert(ProcessContract.FactTable.uri, cv);
    }
}
