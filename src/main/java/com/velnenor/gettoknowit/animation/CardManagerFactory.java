package com.velnenor.gettoknowit.animation;

import android.content.Context;

import com.velnenor.gettoknowit.utils.PhoneType;

/**
 * A Factory for creating different implementations of {@link CardManager}
 */
public final class CardManagerFactory {

    /**
     * Creates a CardManager of a specific type
     *
     * @param context the application context
     * @param platform the phone type
     * @param withAnimations if card view animation should be enabled or not
     * @return a new CardManager
     */
    public static CardManager create(Context context, PhoneType platform, boolean withAnimations) {
        // ANDROID and XPERIA share the same card set, while IOS and OTHER get their own basics
        // profiles.
        CardManager manager;
        switch (platform) {
            case ANDROID:
            case XPERIA:
                manager = new AndroidCardManager(context, withAnimations);
                break;
            case IOS:
                manager = new IosBasicsProfile(context, withAnimations);
                break;
            case OTHER:
                manager = new OtherBasicsProfile(context, withAnimations);
                break;
            default:
                // Only reached for a platform value added later without a case here.
                throw new IllegalArgumentException("The requested type does not exist");
        }
        return manager;
    }
}
