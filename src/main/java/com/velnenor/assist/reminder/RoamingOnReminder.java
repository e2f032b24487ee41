/*
 * Builds an important-priority reminder that data roaming is on, with a turn-off action that
 * writes 0 to the global DATA_ROAMING setting through the locator's settings writer. The caller's
 * seed goes to the ReminderTip constructor together with the id "roaming" and 0d. createMessage
 * and getSurfaces then supply what is rendered and where it may appear.
 */
package com.velnenor.assist.reminder;

import android.content.res.Resources;
import android.provider.Settings;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

public class RoamingOnReminder extends ReminderTip {

	/**
	 * Only the seed comes from the caller; the priority, id and 0d value are the same for every
	 * instance.
	 */
	public RoamingOnReminder(long seed) {
		super(seed, ReminderPriority.IMPORTANT, "roaming", 0d);
	}

	@Override
	public Message createMessage(Resources res) {
		String title = res.getString(StringIds.reminder_notification_title_roaming_on);
		String desc = res.getString(StringIds.reminder_notification_description_roaming_on);
		return new Message.Builder(title, desc).setEntryPointIcon(DrawableIds.entry_point_icon_roaming)
				.setIcon(MessageIcon.ROAMING).setPositiveLabel(StringIds.common_notification_action_turn_off)
				.setOnClick(new ClickHandler() {
					@Override
					public void onClick(ServiceLocator sl) {
						Logger.debug("RoamingOnReminder", "set the roaming setting off");
						sl.getZenSettings().putSettingInt(Settings.Global.DATA_ROAMING, 0);
					}
				}).build();
	}

	@Override
	public EnumSet<DisplaySurface> getSurfaces() {
		// Restricts the reminder to the entry point, the grouped notification and the lock screen;
		// any other surface is left out.
		return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION, DisplaySurface.LOCKSCREEN);
	}
}
