package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.probe.rules.AccessState;
import com.velnenor.assist.probe.rules.AlarmSource;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageSource;
import com.velnenor.assist.probe.rules.Clock;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.probe.rules.FeatureToggle;
import com.velnenor.assist.probe.rules.InterruptionFilter;
import com.velnenor.assist.probe.rules.InterruptionListener;
import com.velnenor.assist.probe.rules.LogEventSource;
import com.velnenor.assist.probe.rules.ModeSettings;
import com.velnenor.assist.probe.rules.NotificationSource;
import com.velnenor.assist.probe.rules.PackageFilter;
import com.velnenor.assist.probe.rules.PackageStatus;
import com.velnenor.assist.probe.rules.ProbeState;
import com.velnenor.assist.probe.rules.QuietHoursController;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.probe.rules.SettingsLoader;
import com.velnenor.assist.probe.rules.StaminaSource;
import com.velnenor.assist.probe.rules.StringIndexer;
import com.velnenor.assist.probe.rules.TipAvailability;
import com.velnenor.assist.probe.rules.TipEventSource;
import com.velnenor.assist.probe.rules.TipIntentProvider;
import com.velnenor.assist.probe.rules.ValueMatcher;
import com.velnenor.assist.probe.rules.ZenScheduleSource;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.impl.ActivityLauncher;
import com.velnenor.assist.probe.rules.impl.AlarmsImpl;
import com.velnenor.assist.probe.rules.impl.ScheduleQueryImpl;

/**
 * Service locator that lazily creates the device implementations.
 */
public class ServiceRegistry implements ServiceLocator {

    private final Context context;

    public ServiceRegistry(AppContextHolder contextHolder) {
        this.context = contextHolder.appContext;
    }

    private TipIntentProvider systemInfo;
    private PackageFilter appUsage;
    private AlarmSource accountInfo;
    private QuietHoursController deviceInfo;
    private ScheduleProvider wifi;
    private StaminaSource bluetooth;
    private AppUsageSource location;
    private StringIndexer network;
    private EventStore settingsStore;
    private LogEventSource mediaStore;
    private AccessState sensors;
    private FeatureToggle clock;
    private InterruptionFilter calendar;
    private TipAvailability tipAvailability;
    private SettingsLoader battery;
    private EventSource phone;
    private ModeSettings sound;
    private NotificationSource wallpaper;
    private AppUsageRepository packages;
    private ZenScheduleSource personalization;
    private TipEventSource storage;
    private PackageStatus settings;
    private ZenSettings dataUsage;
    private Clock sensorScheduler;
    private ValueMatcher timeProvider;
    private ProbeState accountsResolver;
    private InterruptionListener networkProvider;

    @Override
    public TipIntentProvider getTipProvider() {
        if (systemInfo == null) {
            systemInfo = new SuggestionIntents(context);
        }
        return systemInfo;
    }

    @Override
    public PackageFilter getPackageFilter() {
        if (appUsage == null) {
            appUsage = new AccountSignal(context);
        }
        return appUsage;
    }

    @Override
    public AlarmSource getAlarmSource() {
        if (accountInfo == null) {
            accountInfo = new AlarmsImpl(context);
        }
        return accountInfo;
    }

    @Override
    public QuietHoursController getQuietHours() {
        if (deviceInfo == null) {
            deviceInfo = new AudioSignal(context);
        }
        return deviceInfo;
    }

    @Override
    public ScheduleProvider getScheduleProvider() {
        if (wifi == null) {
            wifi = new AwarenessSignal(context);
        }
        return wifi;
    }

    @Override
    public StaminaSource getStaminaSource() {
        if (bluetooth == null) {
            bluetooth = new PowerSignal(context);
        }
        return bluetooth;
    }

    @Override
    public AppUsageSource getAppUsage() {
        if (location == null) {
            location = new CallLogSignal(context);
        }
        return location;
    }

    @Override
    public StringIndexer getStringIndexer() {
        if (network == null) {
            network = new ContactSignal(context);
        }
        return network;
    }

    @Override
    public EventStore getEventStore() {
        if (settingsStore == null) {
            settingsStore = new ContentEventStore(context.getContentResolver());
        }
        return settingsStore;
    }

    @Override
    public LogEventSource getLogEventSource() {
        if (mediaStore == null) {
            mediaStore = new ScheduleQueryImpl(context);
        }
        return mediaStore;
    }

    @Override
    public AccessState getAccessState() {
        if (sensors == null) {
            sensors = new FingerprintProbe(context);
        }
        return sensors;
    }

    @Override
    public FeatureToggle getFeatureToggle() {
        if (clock == null) {
            clock = new PlayServicesProbe(context);
        }
        return clock;
    }

    @Override
    public InterruptionFilter getInterruptionFilter() {
        if (calendar == null) {
            calendar = new KeyPresenceProbe();
        }
        return calendar;
    }

    @Override
    public TipAvailability getTipAvailability() {
        if (tipAvailability == null) {
            tipAvailability = new ActivityLauncher(context);
        }
        return tipAvailability;
    }

    @Override
    public SettingsLoader getSettingsLoader() {
        if (battery == null) {
            battery = new RemoteConfigLoader(context);
        }
        return battery;
    }

    @Override
    public EventSource getEventSource() {
        if (phone == null) {
            phone = new EventMonitor(context);
        }
        return phone;
    }

    @Override
    public ModeSettings getModeSettings() {
        if (sound == null) {
            sound = new NetworkUsageProbe(context);
        }
        return sound;
    }

    @Override
    public NotificationSource getNotificationSource() {
        if (wallpaper == null) {
            wallpaper = new NotificationProbe(context);
        }
        return wallpaper;
    }

    @Override
    public AppUsageRepository getAppUsageRepository() {
        if (packages == null) {
            packages = new PackageImpl(context);
        }
        return packages;
    }

    @Override
    public ZenScheduleSource getZenScheduleSource() {
        if (personalization == null) {
            personalization = new PersonalizationImpl(context);
        }
        return personalization;
    }

    @Override
    public TipEventSource getTipEventSource() {
        if (storage == null) {
            storage = new ContentEventProbe(context.getContentResolver());
        }
        return storage;
    }

    @Override
    public PackageStatus getPackageStatus() {
        if (settings == null) {
            settings = new BooleanResourceLookup(context);
        }
        return settings;
    }

    @Override
    public ZenSettings getZenSettings() {
        if (dataUsage == null) {
            dataUsage = new SettingsAccess(context);
        }
        return dataUsage;
    }

    @Override
    public Clock getDeadlineClock() {
        if (sensorScheduler == null) {
            sensorScheduler = new ClockSignal();
        }
        return sensorScheduler;
    }

    @Override
    public ValueMatcher getValueMatcher() {
        if (timeProvider == null) {
            timeProvider = new SystemPropertyReader();
        }
        return timeProvider;
    }

    @Override
    public ProbeState getProbeState() {
        if (accountsResolver == null) {
            accountsResolver = new TelephonyInfo(context);
        }
        return accountsResolver;
    }

    @Override
    public InterruptionListener getInterruptionListener() {
        if (networkProvider == null) {
            networkProvider = new ToastNotifier(context);
        }
        return networkProvider;
    }
}
