/*
 * Loads a CardManager off the main thread and keeps the latest one for redelivery, following the
 * support library loader lifecycle. loadInBackground turns animations on and registers the loader
 * as the manager's Refreshable, so a card change calls refresh, which forces a new load.
 * deliverResult swaps in each new manager and disposes the old one. Cancelled results and results
 * that arrive after a reset are disposed as well.
 */
package com.velnenor.gettoknowit.animation;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.velnenor.gettoknowit.utils.PhoneType;

/**
 * This class is responsible to load {@link com.velnenor.gettoknowit.animation.CardManager}
 */
public class CardLoader extends AsyncTaskLoader<CardManager> implements Refreshable {

    private final PhoneType platform;
    private CardManager manager;

    public CardLoader(Context context, PhoneType platform) {
        super(context);
        this.platform = platform;
    }

    /**
     * Detaches the loader first so no refresh arrives during teardown, then has the manager clear
     * each card's listener.
     */
    private static void disposeManager(CardManager manager) {
        if (manager != null) {
            manager.setListener(null);
            manager.clear();
        }
    }

    @Override
    public void refresh() {
        forceLoad();
    }

    @Override
    public void deliverResult(CardManager data) {
        if (isReset()) {
            disposeManager(data);
        } else {
            CardManager oldManager = manager;
            manager = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            // The old manager is disposed only after the new one is delivered. It is skipped when
            // onStartLoading redelivers the same instance, which would otherwise clear the manager
            // still in use.
            if (oldManager != null && oldManager != data) {
                disposeManager(oldManager);
            }
        }
    }

    @Override
    public void onCanceled(CardManager data) {
        disposeManager(data);
    }

    @Override
    protected void onStartLoading() {
        // A kept manager is redelivered instead of being reloaded.
        if (manager != null) {
            deliverResult(manager);
        } else {
            forceLoad();
        }
    }

    @Override
    public CardManager loadInBackground() {
        CardManager cardManager = CardManagerFactory.create(getContext(), platform, true);
        cardManager.setListener(this);
        return cardManager;
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        stopLoading();
        disposeManager(manager);
        manager = null;
    }
}
