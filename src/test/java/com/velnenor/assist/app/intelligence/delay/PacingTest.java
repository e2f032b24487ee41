/*
 * The first test stores history rows through the content-provider tables and runs
 * Conversation.refresh on three tips. The other tests hand in-memory HistoryEntry lists to
 * EvaluationHistory and DelayCalculator under the LIVE channel's config and compare the delay in
 * whole days.
 */
package com.velnenor.assist.app.intelligence.delay;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.provider.probe.OptOutReason;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.tips.AppStorageDrainerTip;
import com.velnenor.assist.tips.ScreenPinTip;
import com.velnenor.assist.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When the next tip may show: the delay since the last shown tip, computed from the history's
 * ratings and actions; then the best scored tip not yet shown goes first.
 */
@RunWith(RobolectricTestRunner.class)
public class PacingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lists each unacted TIP row as name:config; a tip with no config prints as "null".
     */
    private List<String> shownTips(HistoryTableHelper history) {
        List<String> names = new ArrayList<>();
        for (EvaluationRecord shown : history.queryByType(Tip.TipType.TIP).getUnactedEntries()) {
            names.add(shown.message.getName() + ":" + shown.message.getConfigName());
        }
        return names;
    }

    @Test
    public void bestScoredTipShowsOnlyOnceTheDelayHasPassed() {
        Screens.provider();
        DatabaseTables tables = new DatabaseTables(context.getContentResolver());
        HistoryTableHelper history = new HistoryTableHelper(tables.getHistoryTable());
        long now = TimeUtils.nowMillis();
        // The only screenPin row is dated one day back, inside the delay, so refresh adds no tip.
        tables.getHistoryTable().insertHistory("screenPin", Tip.TipType.TIP.value, null, now,
                now - TimeUtils.DAY_MILLIS);
        // Two app tips scored 0.5 and 1.0, plus a screenPin tip that the history already holds.
        List<Tip> tips = Arrays.<Tip>asList(new AppStorageDrainerTip("org.a", "A", 0.5),
                new AppStorageDrainerTip("org.b", "B", 1.0), new ScreenPinTip());

        Conversation.create(context, tables, Tip.TipType.TIP).refresh(tips);
        assertEquals(Arrays.asList("screenPin:null"), shownTips(history));

        tables.getHistoryTable().clearHistory();
        // Moved 60 days back, past the delay. Exactly one tip is added, org.b with the higher
        // score, and screenPin does not appear a second time.
        tables.getHistoryTable().insertHistory("screenPin", Tip.TipType.TIP.value, null, now,
                now - 60 * TimeUtils.DAY_MILLIS);
        Conversation.create(context, tables, Tip.TipType.TIP).refresh(tips);
        assertEquals(Arrays.asList("appOld:org.b", "screenPin:null"), shownTips(history));
    }

    /**
     * Only the id, rating and action vary; the times are 0 and the opt-out reason is left unset.
     */
    private static HistoryEntry entry(long id, Polarity rating, NotificationAction action) {
        return new HistoryEntry(new ScreenPinTip(), id, 0, 0, false, rating, action,
                OptOutReason.OPT_OUT_NOT_SET);
    }

    private static long delayDays(HistoryEntry... entries) {
        EvaluationHistory history = new EvaluationHistory(Arrays.asList(entries));
        // Integer division drops any part of a day, so the asserts compare whole days.
        return DelayCalculator.calculateDelay(ConfigProvider.forChannel(BuildChannel.LIVE),
                history.countByState(), history.countByAction()) / TimeUtils.DAY_MILLIS;
    }

    @Test
    public void ratingsAndActionsShortenOrStretchTheDelay() {
        // With no history the delay is 14 days.
        assertEquals(14, delayDays());
        HistoryEntry[] liked = new HistoryEntry[10];
        HistoryEntry[] rejected = new HistoryEntry[10];
        for (int i = 0; i < 10; i++) {
            liked[i] = entry(i, Polarity.POSITIVE, NotificationAction.ACCEPT_POSITIVE);
            rejected[i] = entry(i, Polarity.NEGATIVE, NotificationAction.REJECT);
        }
        // Ten liked and accepted tips halve it to 7. Ten negative rejections stretch it fourfold
        // to 56.
        assertEquals(7, delayDays(liked));
        assertEquals(56, delayDays(rejected));
    }

    @Test
    public void dismissedNotificationsLengthenTheDelay() {
        HistoryEntry[] dismissed = new HistoryEntry[10];
        for (int i = 0; i < 10; i++) {
            dismissed[i] = entry(i, Polarity.NEUTRAL, NotificationAction.DISMISS);
        }
        // Ten neutral dismissals give 30 days, between the base of 14 and the 56 for rejections.
        assertEquals(30, delayDays(dismissed));
    }

    @Test
    public void consecutiveActionsAreCountedFromTheNewestEntry() {
        // Id 2, the newest, is a REJECT, and id 1 is an ACCEPT.
        EvaluationHistory history = new EvaluationHistory(Arrays.asList(
                entry(2, Polarity.NEUTRAL, NotificationAction.REJECT),
                entry(1, Polarity.NEUTRAL, NotificationAction.ACCEPT)));
        // Counting from the newest entry, the run of REJECT ends at the older ACCEPT, which gives
        // 1.
        assertEquals(1, history.countMatching(NotificationAction.REJECT, true));
    }
}
