/*
 * Immutable bundle of nine numeric values for one build channel, set once by the constructor and
 * read as public final fields.
 */
package com.velnenor.assist.config;

/**
 * Holds the configuration parameters of a build channel.
 */
public class TimingConfig {

    public final double offsetX;
    public final double offsetY;
    public final long startTime;
    public final long endTime;
    public final double scale;
    public final double angle;
    public final double durationMinutes;
    public final long interval;
    public final long limit;

    /**
     * This constructor is package-private, so only code in the config package, such as
     * ConfigProvider's nested classes, can create or subclass it.
     */
    TimingConfig(double offsetX, double offsetY, long startTime, long endTime,
                        double scale, double angle, double durationMinutes, long interval,
                        long limit) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale = scale;
        this.angle = angle;
        this.durationMinutes = durationMinutes;
        this.interval = interval;
        this.limit = limit;
    }

}
