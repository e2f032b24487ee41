/*
 * Creates one instance of each context data source from a single Context and hands the same
 * instances out through getters, so callers share them, as the charge evaluator does for location
 * and battery data.
 */
package com.velnenor.assist.realtime.context;

import android.content.Context;

import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.probe.rules.impl.AlarmsImpl;

public class DataProviders
{
    private final ContactResolver contactResolver;
    private final LocationProvider locationProvider;
    private final EmailMessageQuery emailQuery;
    private final EventQuery eventQuery;
    private final SettingsProbe settingsProbe;
    private final AlarmsImpl alarms;
    private final NetworkInfoProvider networkInfo;
    private final BatteryMonitor batteryMonitor;
    private final EventStoreHolder eventStoreHolder;

    /**
     * All sources are created eagerly; the event query's DAO and the event store holder each get
     * the Context's ContentResolver.
     */
    public DataProviders(Context context)
    {
        contactResolver = new ContactResolver(context);
        locationProvider = new LocationProvider(context);
        emailQuery = new EmailMessageQuery(context);
        eventQuery = new EventQuery(new MonitorEventDao(context.getContentResolver()));
        settingsProbe = new SettingsProbe(context);
        alarms = new AlarmsImpl(context);
        networkInfo = new NetworkInfoProvider(context);
        batteryMonitor = new BatteryMonitor(context);
        eventStoreHolder = new EventStoreHolder(context.getContentResolver());
    }

    public AlarmsImpl getAlarms()
    {
        return alarms;
    }

    public ContactResolver getContactResolver()
    {
        return contactResolver;
    }

    public LocationProvider getLocationProvider()
    {
        // Returns the same instance each time; the charge evaluator uses it for last locations and
        // distances.
        return locationProvider;
    }

    public EventQuery getEventQuery()
    {
        return eventQuery;
    }

    public SettingsProbe getSettingsProbe()
    {
        return settingsProbe;
    }

    public EmailMessageQuery getEmailQuery()
    {
        return emailQuery;
    }

    public NetworkInfoProvider getNetworkInfo()
    {
        return networkInfo;
    }

    public BatteryMonitor getBatteryMonitor()
    {
        // Returns the same instance each time; the charge evaluator reads level, charging state,
        // estimate and low level from it.
        return batteryMonitor;
    }
}
