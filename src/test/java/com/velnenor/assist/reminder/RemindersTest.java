/*
 * setUp builds the database tables and starts a local MenuServer serving today's menu, storing its
 * URL under "lunch-menu-url". It then silences the ringer and saves one active state for each of
 * seven state types. The first test runs one evaluator per ReminderSetting over the saved states.
 * The second runs ReminderController with a device age, a LIVE profile and one opt-out set, then
 * reads the shown reminders from the history table.
 */
package com.velnenor.assist.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.velnenor.assist.app.controller.ReminderController;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.EvaluatorFactory;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ChargeBatteryState;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.LunchState;
import com.velnenor.assist.events.states.MutedPhoneState;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.events.states.RoamingState;
import com.velnenor.assist.probe.rules.AlarmSource.Alarm;
import com.velnenor.assist.probe.rules.ScheduleProvider.Coordinates;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.menu.MenuServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The seven reminders: each active state of the realtime engine becomes its reminder, and the
 * reminder controller shows the enabled ones that the user has not opted out of.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance and used as the timestamp of every stored state.
     */
    private final long now = TimeUtils.nowMillis();
    private DatabaseTables tables;
    private MenuServer menuServer;

    @Before
    public void setUp() throws Exception {
        Screens.provider();
        RealtimeHost.installRealtimeProvider();
        tables = new DatabaseTables(context.getContentResolver());

        // Today's short weekday name in lowercase US form (for example "mon") becomes the JSON
        // key, so the served menu always has an entry for the day the test runs.
        String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                Locale.US).toLowerCase(Locale.US);
        menuServer = new MenuServer(
                "{\"" + today + "\":[{\"name\":\"Canteen\",\"menu\":[\"Soup\",\"Pasta\"]}]}");
        // The value returned by start() is stored as the lunch menu URL the lunch reminder is read
        // against.
        tables.getKeyValueTable().setValue("lunch-menu-url", menuServer.start());
        context.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // One singleton set per state type; put replaces an earlier entry, so each type holds only
        // the last state given for it.
        Map<StateType, Set<StateRecord>> states = new EnumMap<>(StateType.class);
        put(states, new ChargeBatteryState(now, new Coordinates(59.3, 18.0), 3, 7));
        put(states, new EmailDraftState(now, 42));
        put(states, new ForgotToTurnOnAlarmState(now,
                new Alarm(5, 7, 30, 0x1f, false, "Work", true, ""),
                ForgotToTurnOnAlarmState.AlarmStatus.GOAL));
        put(states, LunchState.fromId(now, 2));
        put(states, MutedPhoneState.create(now));
        put(states, new RejectedIncomingCallState(now,
                new RejectedIncomingCallState.CallInfo("5551234", "Ann")));
        put(states, new RoamingState(now, RoamingState.RoamingStatus.GOAL));
        // Saved through the provider installed above so that both the evaluation runner and the
        // controller read the same seven states.
        new ActiveStateDao(context.getContentResolver()).saveActiveStates(states);
    }

    @After
    public void tearDown() {
        menuServer.stop();
    }

    private static void put(Map<StateType, Set<StateRecord>> states, StateRecord state) {
        states.put(state.type, Collections.singleton(state));
    }

    @Test
    public void eachReminderEvaluatorTurnsItsActiveStateIntoItsReminder() throws Exception {
        List<MessageEvaluator> evaluators = new ArrayList<>();
        // One evaluator per ReminderSetting, in declaration order, each created with a null second
        // argument.
        for (ReminderSetting setting : ReminderSetting.values()) {
            evaluators.add(EvaluatorFactory.createEvaluator(setting.key, null));
        }
        List<Evaluation> results = new EvaluationRunner(evaluators).runEvaluators(
                new ServiceRegistry(new AppContextHolder(context)),
                new ActiveStateDao(context.getContentResolver()).getActiveStates());

        // Result i is compared with ReminderSetting.values()[i], so the runner must return results
        // in evaluator order, each holding exactly one REMINDER tip named by its setting key.
        for (int i = 0; i < results.size(); i++) {
            Evaluation evaluation = results.get(i);
            assertEquals(evaluation.toString(), 1, evaluation.messages.size());
            Tip reminder = evaluation.messages.get(0);
            assertEquals(ReminderSetting.values()[i].key, reminder.getName());
            assertEquals(Tip.TipType.REMINDER, reminder.getType());
        }
        // In this order, result 6 is the lunch reminder; its config name must contain "Pasta" from
        // the menu MenuServer serves for today.
        assertTrue(((LunchReminder) results.get(6).messages.get(0)).getConfigName()
                .contains("Pasta"));
    }

    @Test
    public void controllerShowsEnabledRemindersTheUserHasNotOptedOutOf() throws Exception {
        // Device age of 30 days and the LIVE profile are set before the controller runs.
        tables.getKeyValueTable().setValue("device-age-elapsed",
                String.valueOf(30 * TimeUtils.DAY_MILLIS));
        KeyValueTable.DebugSettings.setDebugAppProfile(context.getContentResolver(),
                tables.getKeyValueTable(), BuildChannel.LIVE);
        // Opting out of the rejected incoming call trigger should keep that reminder from being
        // shown.
        FactTable.OptOutSettings.setOptOutReminders(tables.getFactTable(),
                EnumSet.of(TipTrigger.REJECTED_INCOMING_CALL));

        // The controller reads the saved active states and records the reminders it shows in the
        // history table.
        ReminderController.processActiveStates(context, tables);

        Set<String> shown = new TreeSet<>();
        for (EvaluationRecord record : new HistoryTableHelper(tables.getHistoryTable())
                .queryByType(Tip.TipType.REMINDER).getUnactedEntries()) {
            shown.add(record.message.getName());
        }
        // The TreeSet gives a sorted, comparable string; three of the seven reminders are absent,
        // among them the opted-out rejected call.
        assertEquals("[emailDraftState, forgotToTurnOnAlarm, mutedPhone, roaming]",
                shown.toString());
    }
}
