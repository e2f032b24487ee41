/*
 * Educational tip about the camera hardware button whose notification and card carry no click
 * handler or action, only text and images; the card shows an animated drawable in a continuous
 * loop. It is named cameraHardwareButton, the name CameraButtonEvaluator uses, and is always
 * enabled and dismissible.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Tip for the camera hardware button. Shows an animation. No action buttons.
 */
public class CameraButtonTip extends ActionTip {

    public CameraButtonTip() {
        super(TipCategory.EDUCATIONAL, "cameraHardwareButton");
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_camera_hardware_button);
        String description = r.getString(StringIds.tip_notification_description_camera_hardware_button);

        // No setOnClick or positive label is set, so the notification offers text and icons only.
        return new Message.Builder(title, description)
                .setLargeIcon(DrawableIds.tips_camerahardwarebutton_notification)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        String title = r.getString(StringIds.tip_card_title_camera_hardware_button);
        String description = r.getString(StringIds.tip_card_description_camera_hardware_button);

        // No reaction is set on the card; the animation is the only content beyond title and
        // description.
        return new TipConfig.Builder(title, description,
                DrawableIds.tips_camerahardwarebutton_card_animated)
                .setAnimationMode(TipConfig.AnimationMode.CONTINUOUS_LOOP)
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
}
