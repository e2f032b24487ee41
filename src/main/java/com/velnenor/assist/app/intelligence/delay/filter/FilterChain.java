/*
 * Runs tips through the added filters and keeps only those that no filter flags, since true from
 * accept means drop. Filters are tried in the order they were added, and the first true skips the
 * rest. The kept tips stay in their input order, and with no filters every tip is kept.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter chain for notifications
 */
public class FilterChain {

    private final List<NotificationFilter> filters = new ArrayList<>();

    /**
     * Filter tips
     */
    public List<Tip> filter(List<Tip> notifications) {
        ArrayList<Tip> filtered = new ArrayList<>(notifications.size());
        for (Tip notification : notifications) {
            boolean passed = true;
            for (NotificationFilter filter : filters) {
                if (filter.accept(notification)) {
                    passed = false;
                    break;
                }
            }
            if (passed) {
                filtered.add(notification);
            }
        }
        filtered.trimToSize();
        return filtered;
    }

    /**
     * Add a filter
     */
    public void addFilter(NotificationFilter filter) {
        filters.add(filter);
    }
}
