/*
 * Gives each grid position a span width, based on a snapshot of the adapter taken when the lookup
 * is built: whether any ActionsEntry is present and how many entries there are. Later changes to
 * the list are not seen, so a new lookup is needed whenever the entries change.
 */
package com.velnenor.gettoknowit.settingsentry;

import android.support.v7.widget.GridLayoutManager;

import com.velnenor.gettoknowit.settingsentry.entries.ActionsEntry;
import com.velnenor.gettoknowit.settingsentry.entries.SettingsEntry;

/**
 * Defines special span sizes for the card layout, based on the number of entries and whether
 * an actions entry is present.
 */
class EntrySpanSizeLookup
        extends GridLayoutManager.SpanSizeLookup {

    private boolean hasActions = false;
    private final int entryCount;

    EntrySpanSizeLookup(EntryAdapter adapter) {
        for (SettingsEntry entry : adapter.getEntries()) {
            if (entry instanceof ActionsEntry) {
                hasActions = true;
                break;
            }
        }

        entryCount = adapter.getItemCount();
    }

    /**
     * On the fragment's six-span grid, five entries without actions give 6, 6, 2, 2, 2 and five
     * with actions give 6, 3, 3, 3, 3; with exactly three entries, every card spans 6.
     */
    @Override
    public int getSpanSize(int i) {
        final int span;
        if (entryCount == 3) {
            span = 6;
        } else {
            switch (i) {
                case 0:
                    span = 6;
                    break;
                case 1:
                    if (hasActions) {
                        span = 3;
                    } else {
                        span = 6;
                    }
                    break;
                case 2:
                    if (entryCount == 5 && !hasActions) {
                        span = 2;
                    } else {
                        span = 3;
                    }
                    break;
                default:
                    if (hasActions) {
                        if (entryCount != 5) {
                            span = 2;
                        } else {
                            span = 3;
                        }
                    } else {
                        if (entryCount != 4) {
                            span = 2;
                        } else {
                            span = 3;
                        }
                    }
                    break;
            }
        }
        return span;
    }
}
