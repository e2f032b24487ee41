/*
 * Takes each state kind from its triggering change to the stored active state and the
 * announcement. Each test seeds data through the registered providers, then starts the realtime
 * engine and checks the starting state. It then makes one change, such as a broadcast, a provider
 * write, a clock advance or a fence firing, settles the loopers and reads the active state back.
 * startEngine consumes the announcements made while starting, so each later statesUpdatedAnnounced
 * check covers only the triggered change. tearDown destroys the engine and clears the static
 * location snapshot.
 */
package com.velnenor.assist.realtime.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.provider.Settings;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.FenceState;
import com.sonyericsson.alarm.AlarmProvider;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ChargeBatteryState;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.LunchState;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.events.states.RoamingState;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.realtime.CallLogTestProvider;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.realtime.fence.FenceKey;
import com.velnenor.assist.realtime.service.RealtimeService;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.email.provider.EmailProvider;
import com.velnenor.superstamina.PowerServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

/**
 * Each state kind from its triggering events to the stored active state and the announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class StateEvaluatorsTest {

    private final Context context = RealtimeHost.app();
    /**
     * Set by start(); tests that fail before starting leave it null, which tearDown checks.
     */
    private ServiceController<RealtimeService> engine;

    @Before
    public void setUp() {
        // Every provider is registered before a test seeds data, since the seeding goes through
        // them.
        RealtimeHost.installRealtimeProvider();
        Robolectric.setupContentProvider(CallLogTestProvider.class, "call_log");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        Robolectric.setupContentProvider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        Robolectric.setupContentProvider(PowerServiceProvider.class, PowerServiceProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.destroy();
        }
        // The location lives on the static snapshot API and would otherwise carry into later
        // tests.
        Awareness.SnapshotApi.setLocation(null);
    }

    private void start() {
        engine = RealtimeHost.startEngine();
    }

    /**
     * Settles after sending, so receivers and the work they queue finish before the assertions.
     */
    private void send(Intent intent) {
        context.sendBroadcast(intent);
        RealtimeHost.settle();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private void setBattery(int level) {
        // Sticky, so a receiver registered later still gets the last level; with a scale of 100
        // the level is the percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void chargeBatteryMarksKnownChargePlaceWhenBatteryRunsLow() {
        ScheduleProvider.Coordinates home = new ScheduleProvider.Coordinates(55.70, 13.19);
        // The stored state is one day old, at home, with level 2 and no flags set.
        RealtimeHost.storeActiveStates(new ChargeBatteryState(
                TimeUtils.nowMillis() - TimeUtils.DAY_MILLIS, home, 2, 0));
        RealtimeHost.installPlayServices();
        Awareness.SnapshotApi.setLocation(location(55.70, 13.19));
        // A prediction of 300 minutes to empty is written through the power provider before the
        // engine starts.
        ContentValues prediction = new ContentValues();
        prediction.put("empty", 300);
        context.getContentResolver().insert(Uri.parse("content://"
                + PowerServiceProvider.AUTHORITY + "/predict/estimates/minutes"), prediction);
        setBattery(90);
        start();
        // At 90 % the starting evaluation leaves the flags at 0.
        assertEquals(0, ((ChargeBatteryState) RealtimeHost.activeState(StateType.CHARGE_BATTERY)).flags);

        // The level drops to 50 % first; the screen-on broadcast is what makes the engine evaluate
        // it.
        setBattery(50);
        send(new Intent(Intent.ACTION_SCREEN_ON));

        ChargeBatteryState state = (ChargeBatteryState) RealtimeHost.activeState(StateType.CHARGE_BATTERY);
        assertEquals(home.latitude, state.location.latitude, 0);
        assertEquals(home.longitude, state.location.longitude, 0);
        // The level stays at the stored 2.
        assertEquals(2, state.level);
        // First visit (4), visit counted (1), at this place (2).
        assertEquals(7, state.flags);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    @Test
    public void emailDraftLeftForTwoHoursBecomesState() {
        // Mailbox row 1, which the message below refers to through mailboxKey.
        ContentValues drafts = new ContentValues();
        drafts.put("_id", 1);
        drafts.put("type", 3);
        context.getContentResolver().insert(Uri.parse("content://" + EmailProvider.AUTHORITY + "/mailbox"), drafts);
        start();

        ContentValues draft = new ContentValues();
        draft.put("mailboxKey", 1);
        draft.put("flagLoaded", 1);
        // The draft is one minute old when it is written.
        draft.put("timeStamp", TimeUtils.nowMillis() - TimeUtils.MINUTE_MILLIS);
        // The draft id is the last path segment of the URI the insert returns.
        long draftId = Long.parseLong(context.getContentResolver().insert(
                Uri.parse("content://" + EmailProvider.AUTHORITY + "/message"), draft).getLastPathSegment());
        // Email changes reach the evaluator at most every two seconds.
        RealtimeHost.advance(2 * TimeUtils.SECOND_MILLIS);
        // The draft is now about 1 h 1 min old, under two hours, so no state yet.
        RealtimeHost.advance(TimeUtils.HOUR_MILLIS);
        assertTrue(RealtimeHost.activeStates(StateType.EMAIL_DRAFT).isEmpty());

        // At about 2 h 1 min old the draft passes two hours and becomes the state.
        RealtimeHost.advance(TimeUtils.HOUR_MILLIS);

        assertEquals(draftId, ((EmailDraftState) RealtimeHost.activeState(StateType.EMAIL_DRAFT)).draftId);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    @Test
    public void rejectedIncomingCallIsReportedWithNumberAndContactName() {
        long now = TimeUtils.nowMillis();
        // A reminder still shown from an earlier call makes every call log change re-evaluate.
        RealtimeHost.storeActiveStates(new RejectedIncomingCallState(now - 3 * TimeUtils.HOUR_MILLIS,
                new RejectedIncomingCallState.CallInfo("0700000000", "Bob")));
        // The rejected call from two hours ago is the one the state is expected to report.
        CallLogTestProvider.addCall(context, CallLog.Calls.REJECTED_TYPE,
                now - 2 * TimeUtils.HOUR_MILLIS, 0, "0701234567", "Alice");
        start();

        // An outgoing call only serves as the call log change that triggers re-evaluation; Carol's
        // call is not reported.
        CallLogTestProvider.addCall(context, CallLog.Calls.OUTGOING_TYPE, now, 60, "0709999999", "Carol");
        RealtimeHost.settle();

        RejectedIncomingCallState state = (RejectedIncomingCallState)
                RealtimeHost.activeState(StateType.REJECTED_INCOMING_CALL);
        assertEquals("0701234567", state.call.number);
        assertEquals("Alice", state.call.label);
        // The timestamp comes from the rejected call's date, not from the stored reminder three
        // hours back.
        assertEquals(now - 2 * TimeUtils.HOUR_MILLIS, state.timestamp);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    @Test
    public void mutedPhoneWithThreeMissedCallsBecomesState() {
        long mutedAt = TimeUtils.nowMillis() - TimeUtils.HOUR_MILLIS;
        // The ringer was silenced an hour ago, as logged by an earlier run.
        RingerModeEvent silenced = new RingerModeEvent(mutedAt, AudioManager.RINGER_MODE_SILENT);
        // Written as the ringer-mode event type's code with the event's own timestamp and data.
        new MonitorEventDao(context.getContentResolver()).insert(
                EventType.RINGER_MODE.getCode(), silenced.timestamp, silenced.data);
        // Two missed calls 30 minutes ago; with only two, no state exists after start.
        long callTime = TimeUtils.nowMillis() - 30 * TimeUtils.MINUTE_MILLIS;
        CallLogTestProvider.addCall(context, CallLog.Calls.MISSED_TYPE, callTime, 0, "0701", "A");
        CallLogTestProvider.addCall(context, CallLog.Calls.MISSED_TYPE, callTime, 0, "0702", "B");
        start();
        assertTrue(RealtimeHost.activeStates(StateType.MUTED_PHONE_STATE).isEmpty());

        // The third missed call is the change that creates the state.
        CallLogTestProvider.addCall(context, CallLog.Calls.MISSED_TYPE, TimeUtils.nowMillis(), 0, "0703", "C");
        RealtimeHost.settle();

        // The state carries the time the ringer was silenced, not the time of any call.
        assertEquals(mutedAt, RealtimeHost.activeState(StateType.MUTED_PHONE_STATE).timestamp);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    @Test
    public void alarmTurnedOffBeforeItIsDueBecomesGoal() {
        // The alarm is due five hours from now, in local time.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 5);
        ContentValues alarm = new ContentValues();
        alarm.put("hour", due.get(Calendar.HOUR_OF_DAY));
        alarm.put("minutes", due.get(Calendar.MINUTE));
        alarm.put("daysofweek", 0x7f);
        alarm.put("enabled", 1);
        alarm.put("message", "Work");
        alarm.put("vibrate", 0);
        alarm.put("alert", "");
        Uri alarms = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");
        context.getContentResolver().insert(alarms, alarm);
        start();
        // An enabled alarm starts as ON.
        assertEquals(ForgotToTurnOnAlarmState.AlarmStatus.ON, ((ForgotToTurnOnAlarmState)
                RealtimeHost.activeState(StateType.FORGOT_TO_TURN_ON_ALARM)).state);

        ContentValues off = new ContentValues();
        off.put("enabled", 0);
        // The update has no selection; settling afterwards is expected to turn the state to OFF
        // and announce it.
        context.getContentResolver().update(alarms, off, null, null);
        RealtimeHost.settle();
        assertEquals(ForgotToTurnOnAlarmState.AlarmStatus.OFF, ((ForgotToTurnOnAlarmState)
                RealtimeHost.activeState(StateType.FORGOT_TO_TURN_ON_ALARM)).state);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
        // The screen-on broadcast turns the OFF alarm into GOAL, which keeps the alarm's message.
        send(new Intent(Intent.ACTION_SCREEN_ON));

        ForgotToTurnOnAlarmState state = (ForgotToTurnOnAlarmState)
                RealtimeHost.activeState(StateType.FORGOT_TO_TURN_ON_ALARM);
        assertEquals(ForgotToTurnOnAlarmState.AlarmStatus.GOAL, state.state);
        assertEquals("Work", state.alarm.getMessage());
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    /**
     * Replaces every network with one connected mobile network carrying the given roaming flag;
     * clearing first leaves no other network to be read.
     */
    private void setMobileNetwork(boolean roaming) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        mobile.setRoaming(roaming);
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), mobile);
    }

    @Test
    public void returningHomeWithDataRoamingOnBecomesGoal() {
        // Data roaming is switched on in the global settings before the engine reads it.
        Settings.Global.putString(context.getContentResolver(), Settings.Global.DATA_ROAMING, "1");
        setMobileNetwork(true);
        start();
        assertEquals(RoamingState.RoamingStatus.ROAMING,
                ((RoamingState) RealtimeHost.activeState(StateType.ROAMING_ON)).status);

        // Leaving roaming alone changes nothing until the connectivity broadcast makes the engine
        // evaluate again; the state then becomes GOAL.
        setMobileNetwork(false);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(RoamingState.RoamingStatus.GOAL,
                ((RoamingState) RealtimeHost.activeState(StateType.ROAMING_ON)).status);
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }

    @Test
    public void lunchFenceEventBecomesState() {
        // Installed before the engine starts, so its Google API clients can connect.
        RealtimeHost.installPlayServices();
        start();

        // The key is built from the lunch type's name and 232; the test expects firing it after
        // start to return true.
        String key = new FenceKey(StateType.LUNCH.name, 232).toKey();
        assertTrue(Awareness.FenceApi.fire(context, key, FenceState.TRUE, FenceState.FALSE));
        RealtimeHost.settle();

        // The stored lunch state's meal id is expected to equal FenceState.TRUE, the state the
        // fence was fired with.
        assertEquals(FenceState.TRUE, ((LunchState) RealtimeHost.activeState(StateType.LUNCH)).getMealId());
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
    }
}
