/*
 * Decides whether to suggest a good night action and builds the intent it would run. It extracts
 * night sleep sessions from 30 days of screen on/off events and requires at least five of them. It
 * also requires ringer-mode or airplane-mode changes within 15 minutes of some screen event; these
 * decide which levers go into the intent. Mean bedtime and wake-up times are circular means on a
 * 24-hour clock, and the code falls back to alarm times and fixed defaults when they do not span
 * more than six hours. The tip provider turns the levers, schedule and alarm days into an intent,
 * whose URI string becomes the GoodNightNotificationTip.
 */
package com.velnenor.assist.tips;

import android.content.Intent;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AlarmSource.Alarm;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.TipIntentProvider;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Evaluator for good night xperia action.
 */
public class GoodNightTip extends MessageEvaluator {
    public GoodNightTip() {
        super("xperiaActionsGoodNight");
    }

    /**
     * Averages times on a 24-hour circle by summing unit vectors. For 23:00 and 1:00 (345 and 15
     * degrees) the sine sum is 0 and the cosine sum is positive, giving 0:00 instead of the 12:00
     * a plain average would give. An empty list returns 0:00, and a single entry returns that same
     * object.
     */
    static SleepTime meanTime(List<SleepTime> list) {
        if (list.isEmpty()) {
            return new SleepTime();
        } else if (list.size() == 1) {
            return list.get(0);
        }

        double y = 0;
        double x = 0;
        for (SleepTime sleepTime : list) {
            y += Math.sin(sleepTime.toAngle());
            x += Math.cos(sleepTime.toAngle());
        }

        // atan covers only -90 to 90 degrees. For a nonzero cosine sum the corrections below place
        // the result in 0 to 360 degrees: add 180 when the cosine sum is negative, and 360 when
        // only the sine sum is negative.
        double mean = Math.atan(y / x);
        if (x < 0) {
            mean += Math.toRadians(180);
        } else if (y < 0 && x > 0) {
            mean += Math.toRadians(360);
        }
        return new SleepTime(mean);
    }

    private String formatSchedule(boolean isValid, SleepTime query, SleepTime sleep,
            String days) {
        String time;
        if (!isValid) {
            // begin eight hours before the given time
            time = (query.hour + 24 - 8) % 24 + ":" + query.minute + ", " + query.format() + ";";
        } else {
            // The output is "bedtime, wake-up;" followed by the day list, e.g. "23:04, 7:00;,2,3",
            // since each day carries a leading comma.
            time = sleep.format() + ", " + query.format() + ";";
        }

        return time + days;
    }

    /**
     * Compares every event with every screen event, so the cost is the product of the two list
     * sizes. Returns true at the first pair less than 15 minutes apart.
     */
    private boolean hasMatchingEvent(List<Event> events, List<Event> screenEvents) {
        long acceptedDiffMs = TimeUnit.MINUTES.toMillis(15);
        for (Event event : events) {
            for (Event screenEvent : screenEvents) {
                if (Math.abs(screenEvent.timestamp - event.timestamp) < acceptedDiffMs) {
                    return true;
                }
            }
        }

        return false;
    }

    // Screen-off periods of at least 6 hours that begin at night and end in the morning
    private List<Event> findSleepSessions(List<Event> state) {
        List<Event> result = new ArrayList<>();
        long interval = TimeUnit.HOURS.toMillis(6);

        Event prevEvent = null;
        // Only adjacent events are paired, so state must be sorted by timestamp; doEvaluate sorts
        // it before calling.
        for (Event curEvent : state) {
            if (prevEvent != null) {
                if (EventType.SCREEN_ON == curEvent.type
                        && EventType.SCREEN_OFF == prevEvent.type
                        && curEvent.timestamp - prevEvent.timestamp >= interval) {
                    // Calendar uses the default time zone, so the night and morning windows follow
                    // local time.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(prevEvent.timestamp);
                    final int screenOff = cal.get(Calendar.HOUR_OF_DAY);
                    cal.setTimeInMillis(curEvent.timestamp);
                    final int screenOn = cal.get(Calendar.HOUR_OF_DAY);

                    // Example: off at 23:10 and on at 06:40 (7.5 hours) qualifies, but off at
                    // 19:30 or on at 10:05 does not. Both events are added, so each session
                    // contributes two entries.
                    if (screenOff >= 20 || screenOff < 4) {
                        if (screenOn < 10) {
                            result.add(prevEvent);
                            result.add(curEvent);
                        }
                    }
                }
            }
            prevEvent = curEvent;
        }

        return result;
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> state,
            Evaluation.Builder builder) {
        TipIntentProvider tipProvider = locator.getTipProvider();
        if (!tipProvider.isAvailable()) {
            builder.addFailure(Tag.PACKAGE, "No GetSet or too old GetSet package version");
            return;
        }

        TipIntentProvider.DiscoveryState discoveryState =
                tipProvider.getDiscoveryState("good_night");
        // A null state records a BUG failure without returning; evaluation continues, but the
        // final hasFailures check keeps the tip from being added.
        if (discoveryState == null) {
            builder.addFailure(Tag.BUG, "Invalid result from actions provider query");
        }

        if (TipIntentProvider.DiscoveryState.DISCOVERED == discoveryState) {
            builder.addFailure(Tag.GOAL, "Xperia Good night action already in use");
            return;
        }

        EventSource eventSource = locator.getEventSource();
        List<Event> screenEvents = eventSource.getEventsForAll(
                EnumSet.of(EventType.SCREEN_ON, EventType.SCREEN_OFF), TimeUnit.DAYS.toMillis(30));

        // Must be sorted before findSleepSessions, which pairs neighbouring events.
        Collections.sort(screenEvents, new Event.TimestampComparator());
        List<Event> screenSessions = findSleepSessions(screenEvents);

        // Each session adds two entries, so fewer than 10 entries means fewer than five sleep
        // sessions in the 30 days.
        if (screenSessions.size() < 10) {
            builder.addFailure(Tag.USAGE, "Too few sleep cycles");
            return;
        }

        List<Event> dndEvents = eventSource.getEventsFor(EventType.RINGER_MODE,
                TimeUnit.DAYS.toMillis(30));
        // Matches against all screen on/off events in the window, not only those in sleep
        // sessions.
        boolean hasRingerStateEvents = hasMatchingEvent(dndEvents, screenEvents);

        List<Event> airplaneModeEvents = eventSource.getEventsFor(EventType.AIRPLANE_MODE,
                TimeUnit.DAYS.toMillis(30));
        boolean hasAirplaneEvents = hasMatchingEvent(airplaneModeEvents, screenEvents);
        if (!hasRingerStateEvents && !hasAirplaneEvents) {
            builder.addFailure(Tag.USAGE_2, "Usage cannot be automated");
            return;
        }

        List<String> levers = new ArrayList<>();
        if (hasRingerStateEvents) {
            levers.add("do_not_disturb");
        }
        if (hasAirplaneEvents) {
            levers.add("airplane_mode");
        }

        // Screen-off entries of the sessions become bedtimes and screen-on entries become wake-up
        // times, read as local hours and minutes.
        List<SleepTime> wakeUpTimes = new ArrayList<>();
        List<SleepTime> bedTimes = new ArrayList<>();

        for (Event evt : screenSessions) {
            Date date = new Date(evt.timestamp);

            final SleepTime curTime = new SleepTime(date.getHours(), date.getMinutes());
            if (EventType.SCREEN_OFF == evt.type) {
                bedTimes.add(curTime);
            } else {
                wakeUpTimes.add(curTime);
            }
        }

        SleepTime query = meanTime(wakeUpTimes);
        SleepTime sleep = meanTime(bedTimes);

        // 24:00 is out of range and gets replaced further down
        SleepTime start = new SleepTime(24, 0);

        SleepTime end = new SleepTime(24, 0);
        boolean isValid;
        // The span test uses hours only. Bedtime 23 and wake-up 7 give (1 + 7) % 24 = 8, which is
        // valid; bedtime 1 and wake-up 7 give (23 + 7) % 24 = 6, which is invalid. A mean hour of
        // 0 on either side also fails.
        if (sleep.hour > 0 && query.hour > 0 && ((24 - sleep.hour) + query.hour) % 24 > 6) {
            isValid = true;
            end = sleep;
        } else {
            // query becomes the 24:00 placeholder, which the alarm loop below can lower; end keeps
            // 24:00.
            query = start;
            isValid = false;
        }

        List<Alarm> alarms = locator.getAlarmSource().getAlarms();

        // append the alarm's day bits as day numbers 1 to 7
        StringBuilder builtDays = new StringBuilder();
        for (Alarm alarm : alarms) {
            // Bit 0x40 maps to day 1, and bits 1, 2, 4, 8, 0x10 and 0x20 map to days 2 to 7. Days
            // from every alarm are appended, so the list can repeat.
            int days = alarm.getDaysOfWeek() & 0x40;
            if (days > 0) {
                builtDays.append(",1");
            }
            days = alarm.getDaysOfWeek() & 1;
            if (days > 0) {
                builtDays.append(",2");
            }
            days = alarm.getDaysOfWeek() & 2;
            if (days > 0) {
                builtDays.append(",3");
            }
            days = alarm.getDaysOfWeek() & 4;
            if (days > 0) {
                builtDays.append(",4");
            }
            days = alarm.getDaysOfWeek() & 8;
            if (days > 0) {
                builtDays.append(",5");
            }
            days = alarm.getDaysOfWeek() & 0x10;
            if (days > 0) {
                builtDays.append(",6");
            }
            days = alarm.getDaysOfWeek() & 0x20;
            if (days > 0) {
                builtDays.append(",7");
            }

            // In the invalid case query takes the hour and minute of the earliest-hour alarm.
            // Because query starts at 24, any alarm hour replaces it, but a later alarm in the
            // same hour does not.
            if (!isValid) {
                if (alarm.getHour() < query.hour) {
                    query.hour = alarm.getHour();
                    query.minute = alarm.getMinutes();
                }
            }
        }

        // In the invalid case end is still 24:00, so this block always runs there: end becomes
        // 22:00, and query keeps the alarm time or becomes 7:00 if no alarm lowered it. For
        // example, bedtime 1:00, wake-up 7:00 and one alarm at 6:30 give "22:00, 6:30;" plus the
        // days.
        if (end.isInvalid() || query.isInvalid()) {
            end = end.clamped(true);
            query = query.clamped(false);
            isValid = true;
        }

        String schedule = formatSchedule(isValid, query, end, builtDays.toString());
        // Any earlier failure, including the one for a null discovery state, stops the tip from
        // being added.
        if (!builder.hasFailures()) {
            Intent intent = tipProvider.buildIntent("good_night",
                    levers, schedule);
            builder.addMessage(new GoodNightNotificationTip(tipProvider.toUriString(intent)));
        }
    }

    /**
     * Mutable clock time in hour and minute fields; 24:00 serves as an out-of-range placeholder.
     */
    static final class SleepTime {
        int hour;
        int minute;

        SleepTime() {
            hour = 0;
            minute = 0;
        }

        /**
         * Converts radians back to a time at 15 degrees per hour, with minutes in 4-minute steps
         * because the remainder is rounded to a whole degree first. For example, 344.5 degrees
         * gives hour 22 and remainder 14.5, which rounds to 15 (60 minutes) and rolls over to
         * 23:00.
         */
        SleepTime(double angle) {
            double mean = Math.toDegrees(angle);
            hour = (int) Math.floor(mean / 15.0);
            minute = (int) (Math.round(mean % 15.0) / 0.25);
            if (minute == 60) {
                hour = (hour + 1) % 24;
                minute = 0;
            }
        }

        SleepTime(int h, int min) {
            hour = h;
            minute = min;
        }

        /**
         * Returns a copy with out-of-range parts replaced: the hour by 22 when lateNight is true
         * and by 7 otherwise, and the minute by 0. Valid parts are kept.
         */
        SleepTime clamped(boolean lateNight) {
            int targetHour = hour;
            int targetMinute = minute;
            if (targetHour > 23 || targetHour < 0) {
                targetHour = lateNight ? 22 : 7;
            }
            if (targetMinute > 59 || targetMinute < 0) {
                targetMinute = 0;
            }
            return new SleepTime(targetHour, targetMinute);
        }

        /**
         * Minutes are zero-padded but hours are not, e.g. 7:05.
         */
        String format() {
            String t = Integer.toString(minute);
            return Integer.toString(hour) + ":" + (minute < 10 ? ("0" + t) : t);
        }

        boolean isInvalid() {
            return hour > 23 || hour < 0 || minute > 59 || minute < 0;
        }

        /**
         * The inverse of the angle constructor: 24 hours span 360 degrees, so 7:30 maps to 112.5
         * degrees.
         */
        double toAngle() {
            return Math.toRadians(hour * 15.0 + minute * 0.25);
        }
    }
}
