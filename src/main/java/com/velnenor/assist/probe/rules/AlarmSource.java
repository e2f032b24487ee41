/*
 * Provides alarms, lets one be set, and builds an Intent to show them. Alarm is an immutable value
 * holding a time of day, a weekday bitmask and ring options. It computes the next ring time from
 * the current clock in two steps: move to tomorrow if today's time has passed, then advance to the
 * next enabled weekday. getMillisUntilNext and getNextAlarmDisplay both build on getNextAlarmTime.
 */
package com.velnenor.assist.probe.rules;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public interface AlarmSource {

    List<Alarm> getAlarms();

    void setAlarm(Alarm alarm);

    Intent buildShowIntent();

    class Alarm {

        private final boolean enabled;
        private final int hour;
        private final int minutes;
        /**
         * Bit i set means weekday i is enabled, with Monday as bit 0 and Sunday as bit 6; 0 means
         * no repeat day.
         */
        private final int daysOfWeek;
        private final int id;
        private final String message;
        private final boolean vibrate;
        private final String ringtone;

        public Alarm(int id, int hour, int minutes, int daysOfWeek, boolean enabled, String message,
                     boolean vibrate, String ringtone) {
            this.id = id;
            this.hour = hour;
            this.minutes = minutes;
            this.daysOfWeek = daysOfWeek;
            this.enabled = enabled;
            this.message = message;
            this.vibrate = vibrate;
            this.ringtone = ringtone;
        }

        /**
         * @param calendar
         * @return the number of days from the current weekday to the next alarm,
         * or -1 if no day of the week is set.
         */
        private int nextDayOffset(Calendar calendar) {
            // With no days set no weekday shift applies, so the alarm rings at the next occurrence
            // of its time.
            if (daysOfWeek == 0) {
                return -1;
            } else {
                // Day index with Monday as 0
                int currentDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                // Calendar numbers Sunday 1 and Monday 2, so (2 + 5) % 7 gives Monday 0 and (1 +
                // 5) % 7 gives Sunday 6. The loop tries the calendar's own day first, at offset 0,
                // then each following day.
                int offset;
                for (offset = 0; offset < 7; offset++) {
                    int dayOfWeek = (currentDayOfWeek + offset) % 7;
                    if (isDayEnabled(dayOfWeek)) {
                        break;
                    }
                }
                return offset;
            }
        }

        public int getId() {
            return id;
        }

        /**
         * Tests the bit for dayIndex; for example daysOfWeek 0b0010001 enables Monday (bit 0) and
         * Friday (bit 4).
         */
        public boolean isDayEnabled(int dayIndex) {
            return (daysOfWeek & (1 << dayIndex)) > 0;
        }

        public int getHour() {
            return hour;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getDaysOfWeek() {
            return daysOfWeek;
        }

        public boolean isEnabled() {
            return enabled;
        }


        @Override
        public boolean equals(Object o) {
            // Compares all eight fields, as hashCode hashes the same eight, so two alarms with the
            // same id but any differing setting are not equal.
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                Alarm alarm = (Alarm) o;
                return id == alarm.id && hour == alarm.hour && minutes == alarm.minutes
                        && daysOfWeek == alarm.daysOfWeek && enabled == alarm.enabled
                        && vibrate == alarm.vibrate && Objects.equals(message, alarm.message)
                        && Objects.equals(ringtone, alarm.ringtone);
            } else {
                return true;
            }
        }

        public String getMessage() {
            return message;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public String getRingtone() {
            return ringtone;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, hour, minutes, daysOfWeek, enabled, message, vibrate, ringtone);
        }

        /**
         * @return a Calendar instance set to the time of the next alarm.
         */
        public Calendar getNextAlarmTime() {
            Calendar nextAlarmTimeCalendar = Calendar.getInstance();
            int currentHour = nextAlarmTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = nextAlarmTimeCalendar.get(Calendar.MINUTE);
            // A time equal to the current minute counts as passed, so an alarm set for the current
            // minute is scheduled for tomorrow.
            if (hour < currentHour || (hour == currentHour && minutes <= currentMinute)) {
                nextAlarmTimeCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            nextAlarmTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            nextAlarmTimeCalendar.set(Calendar.MINUTE, minutes);
            nextAlarmTimeCalendar.set(Calendar.SECOND, 0);
            nextAlarmTimeCalendar.set(Calendar.MILLISECOND, 0);

            // The offset is measured from the date already chosen. Example: a Friday-only 07:00
            // alarm checked on Wednesday at 08:00 first moves to Thursday (index 3), then finds
            // Friday at offset 1, giving Friday 07:00.
            int nextAlarmDayOffset = nextDayOffset(nextAlarmTimeCalendar);
            if (nextAlarmDayOffset > 0) {
                nextAlarmTimeCalendar.add(Calendar.DAY_OF_WEEK, nextAlarmDayOffset);
            }

            return nextAlarmTimeCalendar;
        }

        /**
         * @return the number of milliseconds from the current time until the next alarm.
         */
        public long getMillisUntilNext() {
            Calendar now = Calendar.getInstance();
            // Difference in milliseconds between the computed ring time and a separate reading of
            // the current time.
            return getNextAlarmTime().getTimeInMillis() - now.getTimeInMillis();
        }

        /**
         * @return a string with the day of week and time at format "HH:mm" of the next configured
         * alarm.
         */
        @SuppressLint("SimpleDateFormat")
        public String getNextAlarmDisplay() {
            Calendar calendar = getNextAlarmTime();
            // "EEEE" gives the full weekday name in the default locale and "HH" a 24-hour hour,
            // such as "Friday 07:00".
            return new SimpleDateFormat("EEEE HH:mm").format(calendar.getTime());
        }

        @Override
        public String toString() {
            return "Alarm{"
                    + "id=" + id
                    + ", hour=" + hour
                    + ", minutes=" + minutes
                    + ", daysOfWeek=" + daysOfWeek
                    + ", enabled=" + enabled
                    + ", message='" + message + '\''
                    + ", vibrate=" + vibrate
                    + ", ringtone='" + ringtone + '\''
                    + '}';
        }
    }
}
