/*
 * Stand-in for com.google.android.gms.awareness.state.Weather (Google Play services Awareness
 * API): the weather a snapshot reports. A run builds one from Celsius values; the getters convert
 * to the unit asked for.
 */
package com.google.android.gms.awareness.state;

public class Weather {
    public static final int FAHRENHEIT = 1;
    public static final int CELSIUS = 2;

    private final float temperatureCelsius;
    private final float feelsLikeCelsius;

    public Weather(float temperatureCelsius, float feelsLikeCelsius) {
        this.temperatureCelsius = temperatureCelsius;
        this.feelsLikeCelsius = feelsLikeCelsius;
    }

    private static float inUnit(float celsius, int unit) {
        return unit == FAHRENHEIT ? celsius * 9f / 5f + 32f : celsius;
    }

    public float getTemperature(int unit) {
        return inUnit(temperatureCelsius, unit);
    }

    public float getFeelsLikeTemperature(int unit) {
        return inUnit(feelsLikeCelsius, unit);
    }
}
