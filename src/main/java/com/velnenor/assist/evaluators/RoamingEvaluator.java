/*
 * Emits a ROAMING probe entry on every run, stamped with the current time and carrying the roaming
 * flag from the probe state. RoamingEvent stores the flag as 1 or 0, and parse reads it back.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ServiceLocator;

import java.util.List;

public class RoamingEvaluator extends ProbeEvaluator {

	public RoamingEvaluator() {
		super("roaming");
	}

	@Override
	protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
		boolean roaming = svc.getProbeState().isRoaming();
		long from = System.currentTimeMillis();
		out.add(new RoamingEvent(from, roaming));
	}

	public static class RoamingEvent extends ProbeEntry {

		public final boolean roaming;

		public RoamingEvent(long timestamp, boolean roaming) {
			super(ProbeType.ROAMING.getValue(), timestamp, serialize(roaming));
			this.roaming = roaming;
		}

		public static RoamingEvent parse(long timestamp, String data) {
			if (data == null) {
				return null;
			}
			// Any non-null text other than 1, such as 0 or true, parses as not roaming.
			boolean roaming = "1".equals(data);
			return new RoamingEvent(timestamp, roaming);
		}

		private static String serialize(boolean roaming) {
			return roaming ? "1" : "0";
		}
	}
}
