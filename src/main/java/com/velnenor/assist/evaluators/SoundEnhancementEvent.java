/*
 * A SOUND_ENHANCEMENT probe entry whose payload maps each SoundEnhancementType to a timestamp.
 * serialize writes each entry as an int code followed by a long, and parse reads those pairs back.
 * Unlike the shortcut parser, parse rejects the whole payload if any code is unknown.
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

public class SoundEnhancementEvent extends ProbeEntry {

	/**
	 * Values are the millisecond timestamps SoundEnhancementEvaluator puts in, keyed by screen
	 * type.
	 */
	public final Map<SoundEnhancementType, Long> levels;

	public SoundEnhancementEvent(Map<SoundEnhancementType, Long> levels, long timestamp) {
		super(ProbeType.SOUND_ENHANCEMENT.getValue(), timestamp, serialize(levels));
		this.levels = levels;
	}

	public static SoundEnhancementEvent parse(long timestamp, String data) {
		Map<SoundEnhancementType, Long> levels = new ArrayMap<>();
		if (data != null) {
			try {
				TokenReader tokens = new TokenReader(data);
				// Each pass reads one code and one long, so i steps by two tokens. For example,
				// tokens 1 500 3 900 give EQUALIZER=500 and SETTINGS=900.
				for (int i = 0; i < tokens.tokenCount(); i += 2) {
					int code = tokens.nextInt();
					long time = tokens.nextLong();
					SoundEnhancementType type = SoundEnhancementType.fromCode(code);
					if (type == null) {
						// An unknown code discards every pair read so far and yields null.
						return null;
					}
					levels.put(type, time);
				}
				return new SoundEnhancementEvent(levels, timestamp);
			} catch (TokenParseException e) {
				Logger.warn("SoundEnhancementEvent", "Could not parse serialized sound enhancement event: "
						+ e.getMessage());
			}
		}
		// Reached when data is null or a token cannot be read.
		return null;
	}

	public static String serialize(Map<SoundEnhancementType, Long> levels) {
		TokenWriter s = new TokenWriter();
		for (Map.Entry<SoundEnhancementType, Long> level : levels.entrySet()) {
			s.appendInt(level.getKey().code);
			s.appendLong(level.getValue());
		}
		return s.build();
	}

	public enum SoundEnhancementType {
		/**
		 * These codes are what serialize stores, so changing them breaks reading saved payloads.
		 */
		EQUALIZER(1), AHC(2), SETTINGS(3);

		final int code;

		SoundEnhancementType(int code) {
			this.code = code;
		}

		static SoundEnhancementType fromCode(int code) {
			for (SoundEnhancementType t : SoundEnhancementType.values()) {
				if (code == t.code) {
					return t;
				}
			}
			return null;
		}
	}

}
