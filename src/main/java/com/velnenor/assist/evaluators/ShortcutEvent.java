/*
 * A QUICK_SETTINGS_SHORTCUT probe entry whose payload is a count per ShortcutKind.
 * ShortcutKind.serialize writes each map entry as a pair of ints, kind code then count.
 * ShortcutKind.parse reads those pairs back into a map, which ShortcutEvent.parse wraps in an
 * event.
 */
package com.velnenor.assist.evaluators;

import android.util.ArrayMap;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.Map;

public class ShortcutEvent extends ProbeEntry {

	/**
	 * Kept as passed in, and also serialized into the payload at construction.
	 */
	public final Map<ShortcutKind, Integer> counts;

	public ShortcutEvent(Map<ShortcutKind, Integer> counts, long timestamp) {
		super(ProbeType.QUICK_SETTINGS_SHORTCUT.getValue(), timestamp, ShortcutKind
				.serialize(counts));
		this.counts = counts;
	}

	public static ShortcutEvent parse(long timestamp, String data) {
		Map<ShortcutKind, Integer> counts = ShortcutKind.parse(data);

		// An empty or wholly unreadable payload gives null rather than an event with no counts.
		return counts.size() > 0 ? new ShortcutEvent(counts, timestamp) : null;
	}

	public enum ShortcutKind {
		/**
		 * The first argument is the code written by serialize, so codes must stay unique and
		 * unchanged for stored payloads to parse. The second is what isVisible (0) and isTarget
		 * (1) test.
		 */
		BT_TARGET(1, 1), BT_VISIBLE(2, 0), DATA_TARGET(3, 1), DATA_VISIBLE(4, 0), SETTINGS_ACTION(5, 0), SETTINGS_TARGET(6, 1), WIFI_TARGET(
				7, 1), WIFI_VISIBLE(8, 0);

		final int code;
		final int kind;

		private ShortcutKind(int code, int kind) {
			this.code = code;
			this.kind = kind;
		}

		public static String serialize(Map<ShortcutKind, Integer> counts) {
			TokenWriter s = new TokenWriter();
			for (Map.Entry<ShortcutKind, Integer> count : counts.entrySet()) {
				s.appendInt(count.getKey().code);
				s.appendInt(count.getValue());
			}
			return s.build();
		}

		public static Map<ShortcutKind, Integer> parse(String data) {
			Map<ShortcutKind, Integer> out = new ArrayMap<>();
			try {
				TokenReader tokens = new TokenReader(data);
				// i counts tokens consumed, two per pair. For example, tokens 2 3 8 1 give
				// BT_VISIBLE=3 and WIFI_VISIBLE=1.
				for (int i = 0; i < tokens.tokenCount(); i += 2) {
					int code = tokens.nextInt();
					int count = tokens.nextInt();
					// Codes with no matching kind are skipped without error.
					for (ShortcutKind t : ShortcutKind.values()) {
						if (t.code == code) {
							out.put(t, count);
						}
					}
				}
			} catch (TokenParseException e) {
				Logger.warn("shortcutEvent", "Could not parse serialized shortcut event: "
						+ e.getMessage());
			}
			return out;
		}

		public boolean isVisible() {
			return kind == 0;
		}

		public boolean isTarget() {
			return kind == 1;
		}
	}

}
