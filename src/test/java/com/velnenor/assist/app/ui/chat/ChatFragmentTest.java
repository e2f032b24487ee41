/*
 * Plays a scripted conversation in the chat tab of the main activity and checks, after each tap,
 * which row the list shows at which position. setUp registers the provider, starts
 * AssistMainActivity, selects the chat item in the bottom navigation and takes the RecyclerView of
 * the fragment tagged "chat". The 4000dp-tall screen lets every row be laid out, so rows can be
 * found by adapter position without scrolling. Every tap goes through click, which settles
 * background work and animations before the next assertion. The two tests share the first answers,
 * then split: one types a name and signs in, the other skips the input and cancels sign-in.
 */
package com.velnenor.assist.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.main.AssistMainActivity;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays default_scenario.json in the Chat tab: each answer shows the node the script names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ChatFragmentTest {

    private AssistMainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Screens.provider();
        activity = Robolectric.buildActivity(AssistMainActivity.class).setup().get();
        // Settles once after setup so the first screen's loading is done before the tab is
        // switched.
        Screens.settle();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view))
                .setSelectedItemId(R.id.action_chat);
        // Second settle lets the chat fragment attach and bind its first rows before it is looked
        // up by tag.
        Screens.settle();
        list = activity.getSupportFragmentManager().findFragmentByTag("chat").getView()
                .findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here; the tall screen keeps every row laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        // Each answer triggers work that adds the next rows, so the list is only read after settle
        // returns.
        Screens.settle();
    }

    /** Answers the first question with its first option, then ticks one box and taps Done. */
    private void answerOptionAndCheckboxes() {
        assertEquals("Chat statement placeholder", text(0, R.id.bubble_text));
        ViewGroup options = row(1).findViewById(R.id.options_root);
        assertEquals("Chat options ok", ((TextView) options.getChildAt(0)).getText().toString());
        // Row 1 holds the option buttons; the first one is tapped.
        click(options.getChildAt(0));

        ViewGroup boxes = row(2).findViewById(R.id.checkbox_options);
        // Ticks the second box (index 1) before Done, so the answer carries exactly one ticked
        // option.
        click(boxes.getChildAt(1));
        click(row(2).findViewById(R.id.checkbox_options_done));
    }

    /** Signs in through the host and returns the sign-in with the given result intent. */
    private void signIn(Intent result) {
        // The sign-in row is the last adapter item at the time this is called.
        int login = list.getAdapter().getItemCount() - 1;
        assertEquals("Conversation button sign in", text(login, R.id.login_text));
        // Tapping the row starts the Google sign-in activity for result, which the shadow records
        // instead of running.
        click(row(login));
        ShadowActivity.IntentForResult request = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());
        // A null result is delivered as RESULT_CANCELED with no data, and any other intent as
        // RESULT_OK, so one helper drives both the success and the failure branch.
        shadowOf(activity).receiveResult(request.intent,
                result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        Screens.settle();
    }

    @Test
    public void eachAnswerMovesToTheNodeTheScriptNames() {
        answerOptionAndCheckboxes();

        View input = row(3).findViewById(R.id.user_input_layout);
        EditText field = input.findViewById(R.id.user_input_text);
        click(field);
        field.setText("Kim");
        click(input.findViewById(R.id.user_input_done));
        // Typing a name and tapping Done adds the acknowledgement at row 4.
        assertEquals("Chat statement ok got you", text(4, R.id.bubble_text));

        // The card moves on by itself; tapping it opens the tip card.
        assertEquals("Tip card description backup restore", text(5, R.id.description));
        // Tapping the card image starts TipCardActivity, carrying the tip name in the "name"
        // extra.
        click(row(5).findViewById(R.id.image));
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("backupRestore", card.getStringExtra("name"));

        ViewGroup cards = row(6).findViewById(R.id.content);
        // Choosing the second card (index 1) in row 6 leads to the sign-in question at row 7.
        click(cards.getChildAt(1).findViewById(R.id.card_image));
        assertEquals("Chat statement sign in google question", text(7, R.id.bubble_text));

        signIn(new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_NAME, "Kim"));
        // After a successful sign-in, the login row at 8 changes its text and a matching bubble
        // follows at row 9.
        assertEquals("Chat statement signed in", text(8, R.id.login_text));
        assertEquals("Chat statement signed in", text(9, R.id.bubble_text));
        assertEquals(10, list.getAdapter().getItemCount());
        // The row's old view leaves once its change animation ends.
        assertEquals(10, list.getChildCount());
    }

    @Test
    public void skippingTheInputAndAFailedSignInTakeTheirOwnBranches() {
        answerOptionAndCheckboxes();

        // Skipping the input jumps straight to the tip card at row 4, one row earlier than the
        // typed path.
        click(row(3).findViewById(R.id.user_input_skip));
        assertEquals("Tip card description backup restore", text(4, R.id.description));
        ViewGroup cards = row(5).findViewById(R.id.content);
        // In this branch the first card (index 0) is chosen.
        click(cards.getChildAt(0).findViewById(R.id.card_image));

        signIn(null);
        // After a cancelled sign-in, row 7 still offers the sign-in button and row 8 reports the
        // failure.
        assertEquals("Conversation button sign in", text(7, R.id.login_text));
        assertEquals("Chat statement signed in failed", text(8, R.id.bubble_text));
    }
}
