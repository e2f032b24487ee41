/*
 * Creates the table wrappers once over one shared ContentResolver and returns those same instances
 * from its getters, so callers share wrappers instead of constructing their own.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;

public class DatabaseTables {

    private final ContentResolver resolver;
    private final KeyValueTable keyValueTable;
    private final FactTable factTable;
    private final ConfigTable configTable;
    private final EventLogDao eventLogDao;
    private final NameDao nameDao;
    private final DataBlobTable dataBlobTable;
    private final HistoryTable historyTable;
    private final NameTable nameTable;

    /**
     * Construction is eager: all eight wrappers exist as soon as this returns, and HistoryTable
     * builds its UriMatcher here too. Every field is final, so the resolver and wrappers cannot be
     * swapped later.
     */
    public DatabaseTables(ContentResolver resolver) {
        this.resolver = resolver;
        keyValueTable = new KeyValueTable(resolver);
        factTable = new FactTable(resolver);
        configTable = new ConfigTable(resolver);
        eventLogDao = new EventLogDao(resolver);
        nameDao = new NameDao(resolver);
        dataBlobTable = new DataBlobTable(resolver);
        historyTable = new HistoryTable(resolver);
        nameTable = new NameTable(resolver);
    }

    public KeyValueTable getKeyValueTable() {
        return keyValueTable;
    }

    public FactTable getFactTable() {
        return factTable;
    }

    public ConfigTable getConfigTable() {
        return configTable;
    }

    public EventLogDao getEventLogDao() {
        return eventLogDao;
    }

    public NameDao getNameDao() {
        return nameDao;
    }

    public HistoryTable getHistoryTable() {
        return historyTable;
    }

    public NameTable getNameTable() {
        return nameTable;
    }
}
