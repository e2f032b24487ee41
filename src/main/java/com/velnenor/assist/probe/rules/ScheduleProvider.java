/*
 * Supplies the current weather as a Size of temperatures, along with value types for hour ranges
 * and map coordinates.
 */
package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.TimeUtils;

public interface ScheduleProvider {

    Size getWeather();

    class Size {

        public final float celsius;

        public final float feelsLikeCelsius;

        public Size(float celsius, float feelsLikeCelsius) {
            this.celsius = celsius;
            this.feelsLikeCelsius = feelsLikeCelsius;
        }
    }

    class TimeRange {

        public final long startMillis;

        public final long endMillis;

        public TimeRange(int startHour, int endHour) {
            // Hours must lie in 0..24 with start not after end; equal hours are allowed and give
            // an empty range.
            if (startHour < 0 || startHour > 24 || endHour < 0 || endHour > 24
                    || startHour > endHour) {
                throw new IllegalArgumentException(
                        "Illegal hours: " + startHour + "-" + endHour);
            }
            // Stored as offsets from the start of a day; for example 9-17 gives 9 and 17 times
            // TimeUtils.HOUR_MILLIS.
            startMillis = TimeUtils.HOUR_MILLIS * startHour;
            endMillis = TimeUtils.HOUR_MILLIS * endHour;
        }
    }

    class Coordinates {

        /**
         * Double.MAX_VALUE lies outside every valid latitude and longitude, so this value cannot
         * match a real position.
         */
        public static final Coordinates UNKNOWN = new Coordinates(Double.MAX_VALUE, Double.MAX_VALUE);

        public final double latitude;

        public final double longitude;

        public Coordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
