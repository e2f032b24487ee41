/*
 * Stand-in for the content provider of the email app (content://com.velnenor.email.provider):
 * the message and mailbox tables with the columns their callers read. A query runs the caller's
 * selection on the table its path names, and that selection may read the other table (messages
 * are picked by the type of their Mailbox). A run registers the provider and inserts the rows the
 * email app would hold; changes are announced on the URI, as the email app does.
 */
package com.velnenor.email.provider;

import com.velnenor.standin.TableProvider;

public class EmailProvider extends TableProvider {

    public static final String AUTHORITY = "com.velnenor.email.provider";

    public EmailProvider() {
        super(
                new String[] {"message",
                        "_id INTEGER PRIMARY KEY, accountKey INTEGER, displayName TEXT,"
                        + " subject TEXT, timeStamp INTEGER, mailboxKey INTEGER,"
                        + " flagLoaded INTEGER"},
                new String[] {"mailbox", "_id INTEGER PRIMARY KEY, type INTEGER"});
    }
}
