package com.velnenor.assist.realtime.context;

import android.content.Context;

import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.probe.rules.impl.AlarmsImpl;

/**
 * Creates every provider once from the same context. Each getter returns that single instance, so
 * all callers share its state.
 */
public class DataProviders
{
    private final ContactResolver eventCache;
    private final LocationProvider networkInfoProvider;
    private final EmailMessageQuery emailQuery;
    private final EventQuery eventQuery;
    private final SettingsProbe settingsProbe;
    private final AlarmsImpl batteryStatus;
    private final NetworkInfoProvider connectivity;
    private final BatteryMonitor chargeState;
    private final EventStoreHolder eventStoreHolder;

    /**
     * context must be non-null, since getContentResolver() is called on it here.
     */
    public DataProviders(Context context)
    {
        eventCache = new ContactResolver(context);
        networkInfoProvider = new LocationProvider(context);
        emailQuery = new EmailMessageQuery(context);
        // Events are read through a MonitorEventDao over this context's content resolver.
        eventQuery = new EventQuery(new MonitorEventDao(context.getContentResolver()));
        settingsProbe = new SettingsProbe(context);
        batteryStatus = new AlarmsImpl(context);
        connectivity = new NetworkInfoProvider(context);
        chargeState = new BatteryMonitor(context);
        eventStoreHolder = new EventStoreHolder(context.getContentResolver());
    }

    public AlarmsImpl getBatteryStatus()
    {
        return batteryStatus;
    }

    public ContactResolver getEventCache()
    {
        return eventCache;
    }

    public LocationProvider getNetworkInfoProvider()
    {
        return networkInfoProvider;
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

    public NetworkInfoProvider getConnectivity()
    {
        return connectivity;
    }

    public BatteryMonitor getChargeState()
    {
        return chargeState;
    }
}
