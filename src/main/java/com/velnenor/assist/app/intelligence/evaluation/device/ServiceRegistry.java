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

    private TipIntentProvider tipProvider;
    private PackageFilter packageFilter;
    private AlarmSource alarmSource;
    private QuietHoursController quietHours;
    private ScheduleProvider scheduleProvider;
    private StaminaSource staminaSource;
    private AppUsageSource appUsage;
    private StringIndexer stringIndexer;
    private EventStore eventStore;
    private LogEventSource logEventSource;
    private AccessState accessState;
    private FeatureToggle featureToggle;
    private InterruptionFilter interruptionFilter;
    private TipAvailability tipAvailability;
    private SettingsLoader settingsLoader;
    private EventSource eventSource;
    private ModeSettings modeSettings;
    private NotificationSource notificationSource;
    private AppUsageRepository appUsageRepository;
    private ZenScheduleSource zenScheduleSource;
    private TipEventSource tipEventSource;
    private PackageStatus packageStatus;
    private ZenSettings zenSettings;
    private Clock deadlineClock;
    private ValueMatcher valueMatcher;
    private ProbeState probeState;
    private InterruptionListener interruptionListener;

    @Override
    public TipIntentProvider getTipProvider() {
        if (tipProvider == null) {
            tipProvider = new SuggestionIntents(context);
        }
        return tipProvider;
    }

    @Override
    public PackageFilter getPackageFilter() {
        if (packageFilter == null) {
            packageFilter = new AccountSignal(context);
        }
        return packageFilter;
    }

    @Override
    public AlarmSource getAlarmSource() {
        if (alarmSource == null) {
            alarmSource = new AlarmsImpl(context);
        }
        return alarmSource;
    }

    @Override
    public QuietHoursController getQuietHours() {
        if (quietHours == null) {
            quietHours = new AudioSignal(context);
        }
        return quietHours;
    }

    @Override
    public ScheduleProvider getScheduleProvider() {
        if (scheduleProvider == null) {
            scheduleProvider = new AwarenessSignal(context);
        }
        return scheduleProvider;
    }

    @Override
    public StaminaSource getStaminaSource() {
        if (staminaSource == null) {
            staminaSource = new PowerSignal(context);
        }
        return staminaSource;
    }

    @Override
    public AppUsageSource getAppUsage() {
        if (appUsage == null) {
            appUsage = new CallLogSignal(context);
        }
        return appUsage;
    }

    @Override
    public StringIndexer getStringIndexer() {
        if (stringIndexer == null) {
            stringIndexer = new ContactSignal(context);
        }
        return stringIndexer;
    }

    @Override
    public EventStore getEventStore() {
        if (eventStore == null) {
            eventStore = new ContentEventStore(context.getContentResolver());
        }
        return eventStore;
    }

    @Override
    public LogEventSource getLogEventSource() {
        if (logEventSource == null) {
            logEventSource = new ScheduleQueryImpl(context);
        }
        return logEventSource;
    }

    @Override
    public AccessState getAccessState() {
        if (accessState == null) {
            accessState = new FingerprintProbe(context);
        }
        return accessState;
    }

    @Override
    public FeatureToggle getFeatureToggle() {
        if (featureToggle == null) {
            featureToggle = new PlayServicesProbe(context);
        }
        return featureToggle;
    }

    @Override
    public InterruptionFilter getInterruptionFilter() {
        if (interruptionFilter == null) {
            interruptionFilter = new KeyPresenceProbe();
        }
        return interruptionFilter;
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
        if (settingsLoader == null) {
            settingsLoader = new RemoteConfigLoader(context);
        }
        return settingsLoader;
    }

    @Override
    public EventSource getEventSource() {
        if (eventSource == null) {
            eventSource = new EventMonitor(context);
        }
        return eventSource;
    }

    @Override
    public ModeSettings getModeSettings() {
        if (modeSettings == null) {
            modeSettings = new NetworkUsageProbe(context);
        }
        return modeSettings;
    }

    @Override
    public NotificationSource getNotificationSource() {
        if (notificationSource == null) {
            notificationSource = new NotificationProbe(context);
        }
        return notificationSource;
    }

    @Override
    public AppUsageRepository getAppUsageRepository() {
        if (appUsageRepository == null) {
            appUsageRepository = new PackageImpl(context);
        }
        return appUsageRepository;
    }

    @Override
    public ZenScheduleSource getZenScheduleSource() {
        if (zenScheduleSource == null) {
            zenScheduleSource = new PersonalizationImpl(context);
        }
        return zenScheduleSource;
    }

    @Override
    public TipEventSource getTipEventSource() {
        if (tipEventSource == null) {
            tipEventSource = new ContentEventProbe(context.getContentResolver());
        }
        return tipEventSource;
    }

    @Override
    public PackageStatus getPackageStatus() {
        if (packageStatus == null) {
            packageStatus = new BooleanResourceLookup(context);
        }
        return packageStatus;
    }

    @Override
    public ZenSettings getZenSettings() {
        if (zenSettings == null) {
            zenSettings = new SettingsAccess(context);
        }
        return zenSettings;
    }

    @Override
    public Clock getDeadlineClock() {
        if (deadlineClock == null) {
            deadlineClock = new ClockSignal();
        }
        return deadlineClock;
    }

    @Override
    public ValueMatcher getValueMatcher() {
        if (valueMatcher == null) {
            valueMatcher = new SystemPropertyReader();
        }
        return valueMatcher;
    }

    @Override
    public ProbeState getProbeState() {
        if (probeState == null) {
            probeState = new TelephonyInfo(context);
        }
        return probeState;
    }

    @Override
    public InterruptionListener getInterruptionListener() {
        if (interruptionListener == null) {
            interruptionListener = new ToastNotifier(context);
        }
        return interruptionListener;
    }
}
