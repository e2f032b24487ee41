/*
 * Acts as the single access point through which rule code obtains each device and data abstraction
 * it needs, from clocks, alarms and notifications to settings, app usage and tip launching.
 * Callers depend only on these interfaces, so implementations can be swapped behind the locator.
 */
package com.velnenor.assist.probe.rules;

/**
 * Interface for a service locator.
 */
public interface ServiceLocator {

    AccessState getAccessState();

    AlarmSource getAlarmSource();

    AppUsageRepository getAppUsageRepository();

    AppUsageSource getAppUsage();

    Clock getDeadlineClock();

    EventSource getEventSource();

    EventStore getEventStore();

    FeatureToggle getFeatureToggle();

    InterruptionFilter getInterruptionFilter();

    InterruptionListener getInterruptionListener();

    LogEventSource getLogEventSource();

    ModeSettings getModeSettings();

    NotificationSource getNotificationSource();

    PackageFilter getPackageFilter();

    PackageStatus getPackageStatus();

    ProbeState getProbeState();

    QuietHoursController getQuietHours();

    ZenSettings getZenSettings();

    ScheduleProvider getScheduleProvider();

    SettingsLoader getSettingsLoader();

    StaminaSource getStaminaSource();

    StringIndexer getStringIndexer();

    TipAvailability getTipAvailability();

    TipEventSource getTipEventSource();

    TipIntentProvider getTipProvider();

    ValueMatcher getValueMatcher();

    ZenScheduleSource getZenScheduleSource();
}
