/*
 * Educational tip with no action: the notification sets no click handler or positive label, and
 * the card only plays a one-shot animation. Titles and descriptions are resolved from string
 * resources against the Resources passed in.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;

public class ForgotSilentModeTip extends ActionTip {
	public ForgotSilentModeTip() {
		super(TipCategory.EDUCATIONAL, "forgotSilentMode");
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.tip_notification_title_forgot_silent_mode);
		String desc = res.getString(StringIds.tip_notification_description_forgot_silent_mode);
		return new Message.Builder(title, desc).setLargeIcon(DrawableIds.tips_forgotsilentmode_notification)
				.setIcon(MessageIcon.BULB).build();
	}

	@Override
	public TipConfig createConfig(Resources res) {
		String title = res.getString(StringIds.tip_card_title_forgot_silent_mode);
		String desc = res.getString(StringIds.tip_card_description_forgot_silent_mode);
		// Uses the quick settings animated drawable, which plays once because the mode is
		// ONE_SHOT.
		return new TipConfig.Builder(title, desc, DrawableIds.tips_quicksettings_card_animated)
				.setAnimationMode(TipConfig.AnimationMode.ONE_SHOT).build();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isDismissible() {
		return true;
	}
}
