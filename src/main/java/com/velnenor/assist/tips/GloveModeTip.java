/*
 * Functional tip that opens a glove mode guidance screen, offered as a notification and as a
 * looping animated card. Both share one ClickHandler, which sets an explicit component on the
 * intent and passes it to the locator's tip availability launcher.
 */
package com.velnenor.assist.tips;

import android.content.ComponentName;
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

public class GloveModeTip extends ActionTip {
	public GloveModeTip() {
		super(TipCategory.FUNCTIONAL, "gloveMode");
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.tip_notification_title_glove_mode);
		String desc = res.getString(StringIds.tip_notification_description_glove_mode);
		// The notification and the card below use the same action with turn-on labels, so both
		// open the guidance screen.
		return new Message.Builder(title, desc).setOnClick(action)
				.setLargeIcon(DrawableIds.tips_glove_mode_notification)
				.setPositiveLabel(StringIds.common_notification_action_turn_on)
				.setIcon(MessageIcon.BULB).build();
	}

	@Override
	public TipConfig createConfig(Resources res) {
		String title = res.getString(StringIds.tip_card_title_glove_mode);
		String desc = res.getString(StringIds.tip_card_description_glove_mode);
		return new TipConfig.Builder(title, desc, DrawableIds.tips_glovemode_card_animated)
				.setAnimationMode(TipConfig.AnimationMode.CONTINUOUS_LOOP)
				.setReaction(new TipConfig.ActionReaction(action, StringIds.common_card_action_turn_on)).build();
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
			Intent intent = new Intent();
			// An explicit package and class name, so the intent targets that one activity and no
			// other app is chosen.
			intent.setComponent(new ComponentName("com.velnenor.glovemode", "com.velnenor.glovemode.GloveModeGuidance"));
			sl.getTipAvailability().launch(intent);
		}
	};
}
