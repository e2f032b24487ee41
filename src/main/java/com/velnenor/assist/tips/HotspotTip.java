/*
 * Educational tip that points to the platform's tether settings, shown as a notification and a
 * card that share one handler. DATA_LIMIT is package-visible so HotspotRule can compare monthly
 * mobile data against it. The tip reports a sixty-day lifetime.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;

public class HotspotTip extends ActionTip {
	/**
	 * 200 × 2^20 = 209,715,200 bytes, or 200 MB; the long literal keeps the product in long
	 * arithmetic.
	 */
	static final long DATA_LIMIT = 200L * (1 << 20);
	private static final long REFRESH_INTERVAL = 60 * TimeUtils.DAY_MILLIS;

	public HotspotTip() {
		super(TipCategory.EDUCATIONAL, "hotspot");
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.tip_notification_title_hotspot);
		String desc = res.getString(StringIds.tip_notification_description_hotspot);
		return new Message.Builder(title, desc).setOnClick(openTetherSettings)
				.setLargeIcon(DrawableIds.tips_hotspot_notification)
				.setPositiveLabel(StringIds.common_notification_action_go_there).setIcon(MessageIcon.BULB)
				.build();
	}

	@Override
	public TipConfig createConfig(Resources res) {
		String title = res.getString(StringIds.tip_card_title_hotspot);
		String desc = res.getString(StringIds.tip_card_description_hotspot);
		return new TipConfig.Builder(title, desc, DrawableIds.tips_hotspot_card)
				.setReaction(new TipConfig.ActionReaction(openTetherSettings, StringIds.common_card_action_go_there))
				.build();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isDismissible() {
		return true;
	}

	@Override
	public long getLifetimeMillis() {
		return REFRESH_INTERVAL;
	}

	private final ClickHandler openTetherSettings = new ClickHandler() {
		@Override
		public void onClick(ServiceLocator sl) {
			// Launches by package name and activity class name instead of building an intent here.
			sl.getTipAvailability().launchComponent("com.android.settings", "Settings$TetherSettingsActivity");
		}
	};
}
