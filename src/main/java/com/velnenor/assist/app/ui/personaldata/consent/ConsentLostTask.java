package com.velnenor.assist.app.ui.personaldata.consent;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;

/**
 * Modify and store user consent state.
 */
public class ConsentLostTask extends AsyncTask<Void, Void, Void> {

    private final ContentResolver resolver;
    private final ConsentEvent consentAction;

    /**
     * Modify and store user consent state. Consent state is modified differently depending on
     * the event.
     * Example for changes:
     * Xperia services activated: User consent set to XPERIA_SERVICES.
     */
    public ConsentLostTask(ContentResolver resolver, ConsentEvent consentAction) {
        this.resolver = resolver;
        this.consentAction = consentAction;
    }

    /**
     * Runs on the background thread. The outcome depends on both the stored state read here and
     * the event.
     */
    protected Void writeConsent(Void... params) {
        KeyValueTable keyValueTable = new KeyValueTable(resolver);
        ConsentState consentState =
                KeyValueTable.UserConsentSettings.getUserConsent(keyValueTable);
        boolean consentGiven;
        // Only XPERIA_SERVICES and PROPRIETARY count as consent given; every other stored state
        // counts as not given.
        switch (consentState) {
            case XPERIA_SERVICES:
            case PROPRIETARY:
                consentGiven = true;
                break;
            default:
                consentGiven = false;
                break;
        }
        // Activation always writes its state but is tracked only on a change from no consent.
        // Deactivation and loss write and track only when consent was given, so a repeated event
        // stores and tracks nothing; a decline of the unanswered question is stored as well.
        switch (consentAction) {
            case ACTIVATED_IN_XPERIA_SERVICES:
                if (!consentGiven) {
                    AnalyticsTracker.UserActionTracker.trackXperiaServicesConsent(true);
                }
                // This also replaces an existing PROPRIETARY consent, with no analytics event
                // because consent was already given.
                KeyValueTable.UserConsentSettings
                        .setUserConsent(keyValueTable, ConsentState.XPERIA_SERVICES);
                break;
            case ACTIVATED_BY_PROPRIETARY:
                if (!consentGiven) {
                    AnalyticsTracker.UserActionTracker.trackProprietaryConsent(true);
                }
                KeyValueTable.UserConsentSettings
                        .setUserConsent(keyValueTable, ConsentState.PROPRIETARY);
                break;
            case DEACTIVATED_BY_PROPRIETARY:
                if (consentGiven) {
                    AnalyticsTracker.UserActionTracker.trackProprietaryConsent(false);
                    KeyValueTable.UserConsentSettings
                            .setUserConsent(keyValueTable, ConsentState.DISABLED);
                } else if (consentState == ConsentState.NOT_ANSWERED) {
                    KeyValueTable.UserConsentSettings
                            .setUserConsent(keyValueTable, ConsentState.DISABLED);
                }
                break;
            case DEACTIVATED_IN_XPERIA_SERVICES:
                if (consentGiven) {
                    AnalyticsTracker.UserActionTracker.trackXperiaServicesConsent(false);
                    KeyValueTable.UserConsentSettings
                            .setUserConsent(keyValueTable, ConsentState.DISABLED);
                }
                break;
            case PROPRIETARY_USER_CONSENT_LOST:
                // Loss is stored as USER_CONSENT_LOST rather than DISABLED, which keeps it
                // distinct from a user turning consent off.
                if (consentGiven) {
                    AnalyticsTracker.UserActionTracker.trackLostUserConsent();
                    KeyValueTable.UserConsentSettings
                            .setUserConsent(keyValueTable, ConsentState.USER_CONSENT_LOST);
                }
                break;
            default:
                Logger.warn("UserConsentWriterTask", "Unknown ConsentAction");

        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return writeConsent(params);
    }

    public enum ConsentEvent {
        ACTIVATED_IN_XPERIA_SERVICES,
        DEACTIVATED_IN_XPERIA_SERVICES,
        ACTIVATED_BY_PROPRIETARY,
        DEACTIVATED_BY_PROPRIETARY,
        PROPRIETARY_USER_CONSENT_LOST
    }
}
