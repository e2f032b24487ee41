/*
 * Functional tip that sends the user to fingerprint setup, offered from both a notification and a
 * card. A single ClickHandler builds the platform's fingerprint setup intent and passes it to the
 * locator's tip availability launcher. The message's positive action and the card's reaction both
 * use that handler.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;

public class FingerprintTip extends ActionTip {
	public FingerprintTip() {
		super(TipCategory.FUNCTIONAL, "fingerprint");
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.tip_notification_title_fingerprint);
		String desc = res.getString(StringIds.tip_notification_description_fingerprint);
		// The same action backs this positive label and the card reaction below, so both entry
		// points open the same screen.
		return new Message.Builder(title, desc).setOnClick(action)
				.setLargeIcon(DrawableIds.tips_fingerprint_notification)
				.setPositiveLabel(StringIds.common_notification_action_go_there).setIcon(MessageIcon.BULB)
				.build();
	}

	@Override
	public TipConfig createConfig(Resources res) {
		String title = res.getString(StringIds.tip_card_title_fingerprint);
		String desc = res.getString(StringIds.tip_card_description_fingerprint);
		return new TipConfig.Builder(title, desc, DrawableIds.tips_fingerprint_card)
		       .setReaction(new TipConfig.ActionReaction(action, StringIds.common_card_action_go_there)).build();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isDismissible() {
		return true;
	}

	private final ClickHandler action = new ClickHandler() {
		@Override
		public void onClick(ServiceLocator sl) {
			// An action-only intent with no component, so which activity handles it is left to
			// intent resolution.
			Intent intent = new Intent("android.settings.FINGERPRINT_SETUP");
			sl.getTipAvailability().launch(intent);
		}
	};
}
