package com.velnenor.assist.app.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.velnenor.assist.util.TimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper that makes it easier to format dates based on the context.
 */
public class DateFormatHelper {

    /**
     * Formats a date into a string.
     * @param context application context
     * @param date time in long representing date
     * @return formatted date
     */
    public static String formatDateTime(Context context, long date) {
        int flags = 0;

        // Today shows the time only, and earlier dates this year show the date without the year.
        // Dates in any other year, past or future, use FORMAT_SHOW_YEAR.
        if (DateUtils.isToday(date)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (isSameYear(date)) {
            flags = DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_YEAR;
        }

        return DateUtils.formatDateTime(context, date, flags);
    }

    /**
     * Checks if the date is the same year as the current year.
     * @param date time in long representing dates
     * @return true if the same year
     */
    public static boolean isSameYear(long date) {
        // Both calendars use the default time zone, so a timestamp close to New Year can land in a
        // different year depending on the zone.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(date);
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.setTimeInMillis(TimeUtils.nowMillis());
        return calendar.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR);
    }

}
