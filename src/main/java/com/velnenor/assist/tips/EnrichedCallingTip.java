/*
 * Educational tip that opens a call composer for a given number, shown both as a notification and
 * as a card that share one click handler. The constructor argument feeds the card text, the config
 * name and the intent extras.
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

public class EnrichedCallingTip extends ActionTip {
	private final String phoneNumber;

	public EnrichedCallingTip(String phoneNumber) {
		super(TipCategory.EDUCATIONAL, "enrichedCalling");
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Returns null rather than a tip when given null, so callers must check the result.
	 */
	public static EnrichedCallingTip of(String phoneNumber) {
		return phoneNumber == null ? null : new EnrichedCallingTip(phoneNumber);
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.tip_notification_title_enriched_calling);
		String desc = res.getString(StringIds.tip_notification_description_enriched_calling);
		return new Message.Builder(title, desc).setOnClick(tipAction)
				.setLargeIcon(DrawableIds.tips_enrichedcalling_notification)
				.setPositiveLabel(StringIds.common_notification_action_try_it).setIcon(MessageIcon.BULB)
				.build();
	}

	@Override
	public TipConfig createConfig(Resources res) {
		String title = res.getString(StringIds.tip_card_title_enriched_calling);
		// The number is passed as a format argument, so the card string is expected to contain a
		// placeholder for it.
		String desc = res.getString(StringIds.tip_card_description_enriched_calling, phoneNumber);
		return new TipConfig.Builder(title, desc, DrawableIds.tips_enrichedcalling_card)
				.setReaction(new TipConfig.ActionReaction(tipAction, StringIds.common_card_action_try_it))
				.setConstantValue(DrawableIds.tips_enrichedcalling_card_icon)
				.build();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getConfigName() {
		// Returns the constructor argument, so the config name differs from one number to the
		// next.
		return phoneNumber;
	}

	@Override
	public boolean isDismissible() {
		return true;
	}

	/**
	 * Reads phoneNumber when clicked rather than when built, so it sees the value the constructor
	 * assigns after field initializers run.
	 */
	private final ClickHandler tipAction = new ClickHandler() {
		@Override
		public void onClick(ServiceLocator sl) {
			Intent intent = new Intent("com.velnenor.holla.COMPOSE_CALL");
			// Adds the origin and the number as string extras on the compose intent.
			intent.putExtra("extra_callplus_opened_from", "GetMore");
			intent.putExtra("extra_callplus_phonenumber", phoneNumber);
			sl.getTipAvailability().launch(intent);
		}
	};
}
