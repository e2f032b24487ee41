/*
 * Counts, over the last day, log entries matching quick-settings shortcut or settings-screen
 * patterns, and emits one ShortcutEvent holding a count per ShortcutKind. Entries of three log
 * types are fetched together and sorted newest first. Each entry is tested against the
 * ShortcutType patterns in declaration order, and the first pattern that matches adds one to its
 * kind's count. Several patterns map to the same kind, so their counts merge.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.evaluators.ShortcutEvent.ShortcutKind;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.rules.LogEventSource;
import com.velnenor.assist.probe.rules.LogEventSource.LogEntry;
import com.velnenor.assist.probe.rules.LogEventSource.LogEventType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuickSettingsShortcutsEvaluator extends ProbeEvaluator {

	private static final long window = 1 * TimeUtils.DAY_MILLIS;

	public QuickSettingsShortcutsEvaluator() {
		super("quickSettingsShortcuts");
	}

	@Override
	protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
		List<LogEventType> types = new ArrayList<>();
		types.add(LogEventType.ACTIVITY_RESUME);
		types.add(LogEventType.SYSTEM_UI_VISIBILITY);
		types.add(LogEventType.SYSTEM_UI_ACTION);
		List<LogEntry> logEntries = svc.getLogEventSource().getEntriesFor(types, window);
		// Newest first makes get(0) below the latest fetched entry of any of the three types,
		// whether or not it matched.
		Collections.sort(logEntries, Collections.reverseOrder(new LogEventSource.EntryTimeComparator()));

		Map<ShortcutKind, Integer> shortcutCounts = new android.support.v4.util.ArrayMap<>();
		for (LogEntry entry : logEntries) {
			for (ShortcutType type : ShortcutType.values()) {
				if (type.matches(entry.data)) {
					Integer count = shortcutCounts.get(type.target);
					shortcutCounts.put(type.target, count == null ? 1 : count + 1);
					// Each entry is counted at most once, for the first matching type in
					// declaration order.
					break;
				}
			}
		}

		if (shortcutCounts.size() > 0) {
			// The event time is that of the newest fetched entry. logEntries cannot be empty here,
			// because at least one entry matched.
			out.add(new ShortcutEvent(shortcutCounts, logEntries.get(0).timestamp));
		}
	}

	/**
	 * Each constant pairs a text pattern with the kind it counts toward and the log type whose
	 * test rule it uses.
	 */
	enum ShortcutType {
		WIFI_SHORTCUT_1("152,", ShortcutKind.WIFI_VISIBLE, LogEventType.SYSTEM_UI_VISIBILITY),
		WIFI_SHORTCUT_2("126,", ShortcutKind.WIFI_VISIBLE, LogEventType.SYSTEM_UI_ACTION),
		BT_SHORTCUT_1("150,", ShortcutKind.BT_VISIBLE, LogEventType.SYSTEM_UI_VISIBILITY),
		BT_SHORTCUT_2("113,", ShortcutKind.BT_VISIBLE, LogEventType.SYSTEM_UI_ACTION),
		SETTINGS_SHORTCUT_1("406,", ShortcutKind.SETTINGS_ACTION, LogEventType.SYSTEM_UI_ACTION),
		SETTINGS_SHORTCUT_2("490,", ShortcutKind.SETTINGS_ACTION, LogEventType.SYSTEM_UI_ACTION),
		DATA_SHORTCUT("117,", ShortcutKind.DATA_VISIBLE, LogEventType.SYSTEM_UI_VISIBILITY),
		WIFI_TARGET("com.android.settings.Settings$WifiSettingsActivity", ShortcutKind.WIFI_TARGET, LogEventType.ACTIVITY_RESUME),
		BT_TARGET("com.android.settings.Settings$BluetoothSettingsActivity", ShortcutKind.BT_TARGET, LogEventType.ACTIVITY_RESUME),
		/**
		 * The trailing comma stops this pattern matching longer names such as
		 * Settings$WifiSettingsActivity.
		 */
		SETTINGS_TARGET("com.android.settings.Settings,", ShortcutKind.SETTINGS_TARGET, LogEventType.ACTIVITY_RESUME),
		DATA_TARGET("com.android.settings.Settings$DataUsageSummaryActivity", ShortcutKind.DATA_TARGET, LogEventType.ACTIVITY_RESUME);

		private final String keyword;
		private final ShortcutKind target;
		private final LogEventType category;

		private ShortcutType(String keyword, ShortcutKind target, LogEventType category) {
			this.keyword = keyword;
			this.target = target;
			this.category = category;
		}

		/**
		 * The category picks the test, but the entry's own log type is not checked, so every
		 * fetched entry is tried against every pattern. UI action and visibility patterns must
		 * prefix the data: 152,7 matches WIFI_SHORTCUT_1, but 7,152, does not. Activity patterns
		 * may appear anywhere in the data.
		 */
		public boolean matches(String data) {
			switch (category) {
				case SYSTEM_UI_ACTION:
				case SYSTEM_UI_VISIBILITY:
					return data.startsWith(keyword);
				default:
					return data.contains(keyword);
			}
		}
	}

}
