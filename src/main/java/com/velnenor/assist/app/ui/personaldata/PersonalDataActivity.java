/*
 * Shows the personal-data consent screen and stores the user's choice as a consent event. Each
 * onResume starts ProprietaryServiceCheckTask and ConsentLoadTask. Their results arrive in
 * onResult, which sets determinedState, and in onConsentLoaded, which shows accept and decline
 * controls while consent is unanswered or a switch otherwise, and only then sets the content view.
 * Accepting, declining through a link or flipping the switch all go through saveConsent, which
 * picks the event from the choice and determinedState. A second link opens a dialog listing the
 * kinds of data collected.
 */
package com.velnenor.assist.app.ui.personaldata;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.personaldata.consent.ConsentLoadTask;
import com.velnenor.assist.app.ui.personaldata.consent.ConsentLostTask;
import com.velnenor.assist.app.ui.personaldata.consent.ProprietaryServiceCheckTask;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.util.HtmlUtil;
import com.velnenor.assist.app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents the user with the information about User Consent of personal data collection.
 */
public class PersonalDataActivity extends Activity implements View.OnClickListener,
        ConsentLoadTask.ConsentLoadListener, ProprietaryServiceCheckTask.CheckCallback {

    /**
     * Holds one dialog row's label and icon.
     */
    private static class PersonalDataItem {
        public final String name;
        public final Drawable icon;

        public PersonalDataItem(final String name, final Drawable icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Adapter for the read-only rows of the data-collection dialog; each row's text view shows the
     * label with the icon to its left.
     */
    private static class DataCollectionAdapter extends ArrayAdapter<PersonalDataItem> {

        private final List<PersonalDataItem> items;

        public DataCollectionAdapter(final Activity applicationContext,
                final List<PersonalDataItem> objects) {
            super(applicationContext, R.layout.personal_data_collection_item, objects);
            this.items = objects;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            View view = convertView;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.personal_data_collection_item, null);
            }
            Resources resources = getContext().getResources();
            PersonalDataItem item = this.items.get(position);
            TextView textView = view.findViewById(R.id.txtItemName);
            textView.setText(item.name);
            textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            int padding = resources.getInteger(R.integer.personal_data_list_image_padding);
            // The padding resource is a dp count converted to pixels for this display, e.g. 8 at
            // density 2.0 gives 16 px.
            float paddingDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                    resources.getDisplayMetrics());
            textView.setCompoundDrawablePadding((int) paddingDip);
            return textView;
        }
    }

    /**
     * Built once in onCreate and shown when the data-collection link is tapped.
     */
    private Dialog consentDialog;
    private LinearLayout switcherHolder;
    private LinearLayout buttonsHolder;

    private Switch personalDataSwitch;

    private ConsentState consentState;

    private View consentView;

    /**
     * True only when launched with the from_inbox extra; it decides whether the up arrow shows and
     * where up navigates.
     */
    private boolean fromInbox;

    /**
     * Raised while onConsentLoaded sets the switch, so the switch listener skips saving.
     */
    private boolean applyingLoadedConsent;

    /**
     * Stays NOT_DETERMINED until ProprietaryServiceCheckTask reports through onResult; saveConsent
     * reads it when consent is granted.
     */
    private ProprietaryServiceCheckTask.DetectionResult determinedState =
            ProprietaryServiceCheckTask.DetectionResult.NOT_DETERMINED;

    private Dialog createDialog(final Resources resources) {
        // Two rows: device id and location.
        List<PersonalDataItem> dataSet = new ArrayList<>(2);
        dataSet.add(new PersonalDataItem(resources.getString(R.string.personal_data_dialog_device_id),
                resources.getDrawable(R.drawable.ic_personal_data_device_id, null)));
        dataSet.add(new PersonalDataItem(resources.getString(R.string.personal_data_dialog_location),
                resources.getDrawable(R.drawable.ic_personal_data_location, null)));
        DataCollectionAdapter adapter = new DataCollectionAdapter(this, dataSet);
        ListView listView =
                (ListView) View.inflate(this, R.layout.personal_data_collection_list_layout,
                        null);
        // Disabled so the rows cannot be tapped; the list only informs.
        listView.setEnabled(false);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setView(listView)
                        .setTitle(resources.getString(R.string.personal_data_dialog_title))
                        .setPositiveButton(resources.getString(R.string.personal_data_dialog_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                            final int which) {
                                        dialog.dismiss();
                                    }
                                });
        return builder.create();
    }

    @Override
    public void onResult(final ProprietaryServiceCheckTask.DetectionResult determinedState) {
        this.determinedState = determinedState;
    }

    private SpannableString createClickableText(final String htmlText,
            final boolean linkInvisible) {
        // HtmlUtil turns the resource markup into spans, and the text needs at least one link for
        // the lookup below.
        SpannableString spannableString = new SpannableString(HtmlUtil.fromHtml(htmlText));
        URLSpan[] urls =
                spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        // Only the first link in the resource text becomes an in-app action.
        URLSpan span = urls[0];
        // Position of the link that is replaced by a clickable span.
        final int indexStart = spannableString.getSpanStart(span);
        final int indexEnd = spannableString.getSpanEnd(span);
        // Range and flags are read before removeSpan, after which the URL span no longer reports
        // them.
        final int TEXT_FLAG = spannableString.getSpanFlags(span);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(final View widget) {
                // One span class serves both links and picks its action from the id of the text
                // view that was tapped.
                switch (widget.getId()) {
                    case R.id.txtDataCollection:
                        if (consentDialog != null) {
                            consentDialog.show();
                        }
                        break;
                    case R.id.txtDecline:
                        // Declining through the link saves consent false, which gives
                        // DEACTIVATED_BY_PROPRIETARY, and closes the screen.
                        saveConsent(getContentResolver(), false);
                        finish();
                        break;
                }
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // linkInvisible hides the underline, as used for the decline link.
                textPaint.setUnderlineText(!linkInvisible);
            }
        };
        spannableString.removeSpan(span);
        // Set over the same range with the same flags as the removed URL span, so tapping the text
        // runs onClick instead of opening the URL.
        spannableString.setSpan(clickableSpan, indexStart, indexEnd, TEXT_FLAG);
        return spannableString;
    }

    private void saveConsent(final ContentResolver contentResolver, final boolean consent) {
        // Withdrawn consent maps to this event whatever determinedState holds.
        ConsentLostTask.ConsentEvent consentEvent =
                ConsentLostTask.ConsentEvent.DEACTIVATED_BY_PROPRIETARY;
        if (consent) {
            // Only a FOUND result selects the other activation event; NOT_DETERMINED, which holds
            // while the check has not reported, falls to ACTIVATED_BY_PROPRIETARY like any other
            // result.
            if (ProprietaryServiceCheckTask.DetectionResult.FOUND.equals(this.determinedState)) {
                consentEvent = ConsentLostTask.ConsentEvent.ACTIVATED_IN_XPERIA_SERVICES;
            } else {
                consentEvent = ConsentLostTask.ConsentEvent.ACTIVATED_BY_PROPRIETARY;
            }
        }
        new ConsentLostTask(contentResolver, consentEvent).execute();
    }

    private void setLinkText(final TextView textLink, final int resId, final boolean linkInvisible) {
        // Html from string resource
        final String htmlText = getResources().getString(resId);
        SpannableString spannableString = createClickableText(htmlText, linkInvisible);
        textLink.setText(spannableString);
        // LinkMovementMethod is what lets the clickable span receive taps; a transparent highlight
        // keeps the tapped link from being tinted.
        textLink.setMovementMethod(LinkMovementMethod.getInstance());
        textLink.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onConsentLoaded(final ConsentState consent) {
        // Called after each load; an unchanged state skips all work, and because onCreate resets
        // consentState to null the first load always applies.
        if (!consent.equals(this.consentState)) {
            this.consentState = consent;

            // Both holders are hidden first so that exactly one of them becomes visible below.
            switcherHolder.setVisibility(View.GONE);
            buttonsHolder.setVisibility(View.GONE);

            if (ConsentState.NOT_ANSWERED.equals(consent)) {
                buttonsHolder.setVisibility(View.VISIBLE);
            } else {
                switcherHolder.setVisibility(View.VISIBLE);
                // setChecked calls the listener set in onCreate when the checked state changes, so
                // the flag keeps loading from running saveConsent.
                applyingLoadedConsent = true;
                personalDataSwitch.setChecked(consent.isGranted());
                applyingLoadedConsent = false;
            }

            // The consent view is set only here, so none of its controls appear until consent has
            // loaded once.
            setContentView(this.consentView);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btnAccept:
            Toast toast = Toast.makeText(this, R.string.personal_data_accepted_toast,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Accepting saves consent true; the event depends on whether the service check has
            // already reported FOUND.
            saveConsent(getContentResolver(), true);
            AnalyticsTracker.UserActionTracker.trackProprietaryConsent(true);
            finish();
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.consentView = View.inflate(this, R.layout.personal_data_user_consent, null);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves fromInbox false.
            fromInbox = intent.getBooleanExtra("from_inbox",
                    false);
        }
        ActionBar actionBar =  getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(fromInbox);
            actionBar.setDisplayShowTitleEnabled(false);
            // A transparent action bar with no title leaves just the up arrow, when it is enabled.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Null makes the first onConsentLoaded see a change and set up the view.
        this.consentState = null;

        this.switcherHolder =
                this.consentView.findViewById(R.id.switcherHolder);
        this.buttonsHolder =
                this.consentView.findViewById(R.id.buttonsHolder);

        TextView textLinkDecline = this.consentView.findViewById(R.id.txtDecline);
        Button button = this.consentView.findViewById(R.id.btnAccept);
        this.personalDataSwitch =
                this.consentView.findViewById(R.id.switchPersonalData);
        TextView textLink = this.consentView.findViewById(R.id.txtDataCollection);

        this.personalDataSwitch
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (!applyingLoadedConsent) {
                    // Saves only changes made by the user; changes applied from loaded consent are
                    // filtered out by applyingLoadedConsent.
                    saveConsent(getContentResolver(), isChecked);
                }
            }
        });

        button.setOnClickListener(this);

        setLinkText(textLink, R.string.personal_data_data_collection, false);
        setLinkText(textLinkDecline, R.string.personal_data_decline, true);

        this.consentDialog = createDialog(getResources());
        // Tracks the view only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            AnalyticsTracker.UserActionTracker.trackUserConsentView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            // Without from_inbox, up behaves like back.
            if (!fromInbox) {
                onBackPressed();
            } else {
                // From the inbox, up rebuilds the declared parent's back stack; with no parent
                // declared nothing happens, though the event still counts as handled.
                Intent upIntent =  NavUtils.getParentActivityIntent(this);
                if (upIntent != null) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
                            .startActivities();
                }
            }
        } else {
            // Items other than home go to the default handling, which supplies the return value.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both tasks rerun on every resume, so detection and consent are refreshed each time the
        // screen returns to the foreground.
        new ProprietaryServiceCheckTask(this, this).execute();
        new ConsentLoadTask(this, this).execute();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the data-collection dialog from outliving the activity.
        if (consentDialog != null && consentDialog.isShowing()) {
            consentDialog.dismiss();
        }
        super.onDestroy();
    }
}
