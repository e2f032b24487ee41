package com.velnenor.gettoknowit.widget;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velnenor.assist.widget.IntroductionWidget;
import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.animation.CardManagerFactory;
import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.utils.PhoneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the home screen widget's card list; every request for a view factory gets a fresh
 * WidgetViewFactory.
 */
public class WidgetViewService extends RemoteViewsService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewFactory();
    }

    private class WidgetViewFactory implements RemoteViewsFactory {

        /**
         * Guards swapping resIds in onDataSetChanged against reads in getCount and getViewAt, so a
         * count and the views built after it come from the same load.
         */
        private final Object lock = new Object();
        private volatile int[] resIds;

        private boolean showWelcome = false;

        private final boolean isDocomo =
                DependencyChecker.isFeatureValid(getApplicationContext(), DependencyFeature.DOCOMO);

        WidgetViewFactory() {
            resIds = loadResIds();
        }

        private RemoteViews createItemView(final int position) {
            RemoteViews rv;
            // The list can shrink on reload between getCount and getViewAt, so an out-of-range
            // position shows the loading view instead of throwing.
            if (position < 0 || position >= resIds.length) {
                rv = getLoadingView();
            } else {
                int resId = resIds[position];
                rv = new RemoteViews(getPackageName(), AppResources.Drawable2.widget_card);

                rv.setTextViewText(AppResources.id.info_text, getResources().getText(resId));
                attachClickIntent(rv, resId, AppResources.id.info_text);
            }
            return rv;
        }

        private void setWelcomeText(RemoteViews rv) {
            rv.setTextViewText(AppResources.id.widget_welcome, getResources()
                    .getString(AppResources.StringRes.widget_welcome_dcm));
            rv.setTextViewText(AppResources.id.widget_start_here, getResources()
                    .getString(AppResources.StringRes.widget_start_here_dcm));
        }

        private void attachClickIntent(RemoteViews rv, int resId, int resourceId) {
            // Set an intent to the onClickFillInIntent to be called if the user clicks in this
            // widget view.
            Intent intent = new Intent();
            // Carries the card's text resource id; the collection's pending intent template merges
            // this extra in when the item is tapped.
            intent.putExtra("extra_current_widget_res_id", resId);
            // Note: The intent is filled in by the individual list items, so it can vary per
            // item in the list.
            rv.setOnClickFillInIntent(resourceId, intent);
        }

        private int[] loadResIds() {
            PhoneType phoneType = PhoneType.getPreviousPhone(WidgetViewService.this);
            // With the widget inactivity override set, the widget still gets the card list, using
            // OTHER when the phone type is unknown.
            if (phoneType == null && IntroductionWidget.hasInactivityOverride(WidgetViewService.this)) {
                phoneType = PhoneType.OTHER;
            }
            int[] resIds;
            // With no phone type, a single entry makes getCount return 1, so exactly one welcome
            // view is shown.
            if (phoneType == null) {
                showWelcome = true;
                resIds = new int[] {
                        AppResources.StringRes.widget_start
                };
            } else {
                showWelcome = false;
                List<Card> allCards = CardManagerFactory
                        .create(WidgetViewService.this, phoneType, false).getCards();
                List<Card> onlyActive = new ArrayList<>(allCards.size());
                // Empties the list returned by getCards() while keeping unfinished cards in their
                // original order.
                while (!allCards.isEmpty()) {
                    Card card = allCards.remove(0);
                    if (!card.isDone()) {
                        onlyActive.add(card);
                    }
                }

                resIds = new int[onlyActive.size()];
                for (int i = 0, size = resIds.length; i < size; i++) {
                    resIds[i] = onlyActive.get(i).getWidget(WidgetViewService.this);
                }
            }
            return resIds;
        }

        private RemoteViews createWelcomeView() {
            RemoteViews rv = new RemoteViews(getPackageName(),
                    AppResources.Drawable2.widget_card_welcome);

            if (isDocomo) {
                setWelcomeText(rv);
            }

            // Set an intent to the onClickFillInIntent to be called if the user clicks in this
            // widget view.
            int resId = -1;
            // -1 marks a tap on the welcome card rather than on a card text resource.
            attachClickIntent(rv, resId, AppResources.id.widget_welcome_layout);
            return rv;
        }

        @Override
        public void onCreate() {
            // Nothing to do
        }

        @Override
        public void onDataSetChanged() {
            // showWelcome is also set inside loadResIds, so it changes together with resIds under
            // the same lock.
            synchronized (lock) {
                resIds = loadResIds();
            }
        }

        @Override
        public void onDestroy() {
            // Nothing to do
        }

        @Override
        public int getCount() {
            synchronized (lock) {
                return resIds.length;
            }
        }

        @Override
        public long getItemId(int position) {
            // We have no ID so return 0
            return 0;
        }

        @Override
        public RemoteViews getLoadingView() {
            final RemoteViews rv = new RemoteViews(getPackageName(),
                    AppResources.Drawable2.widget_card);
            rv.setTextViewText(AppResources.id.info_text, getResources().getText(
                    AppResources.StringRes.widget_loading_dcm));
            return rv;
        }

        @Override
        public RemoteViews getViewAt(final int position) {
            synchronized (lock) {
                return showWelcome ? createWelcomeView() : createItemView(position);
            }
        }

        @Override
        public boolean hasStableIds() {
            // The items do not have IDs
            return false;
        }

        /**
         * The item layout and the welcome layout; each view's layout must be one of these.
         */
        @Override
        public int getViewTypeCount() {
            // There are two kinds of views: the item view and the welcome view
            return 2;
        }
    }

}
