package com.velnenor.assist.app.intelligence.evaluation.device;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velnenor.assist.probe.rules.ZenScheduleSource;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.NullableBoolean;
import com.velnenor.runtimeskinning.SkinRuntime;

/**
 * Implementation of ZenScheduleSource.
 */
public class PersonalizationImpl implements ZenScheduleSource {

    private final Context context;

    /**
     * Constructor.
     * @param context Context.
     */
    public PersonalizationImpl(Context context) {
        this.context = context;
    }

    private NullableBoolean getSoundStatus(int soundType) {
        String propertyName;
        switch (soundType) {
            case RingtoneManager.TYPE_RINGTONE:
                propertyName = "ro.config.ringtone";
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                propertyName = "ro.config.notification_sound";
                break;
            default:
                throw new IllegalArgumentException("Unexpected sound type");
        }

        String propertyValue = new SystemPropertyReader().getProperty(propertyName);
        if (TextUtils.isEmpty(propertyValue)) {
            Logger.warn("PersonalizationImpl", "Could not find propery " + propertyName);
            return new NullableBoolean(null);
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, soundType);
        if (uri == null) {
            Logger.warn("PersonalizationImpl", "Could not find default uri for type " + soundType);
            return new NullableBoolean(null);
        }

        try (Cursor cursor = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return new NullableBoolean(propertyValue.equals(name));
            }
        }
        Logger.warn("PersonalizationImpl", "Could not find name for uri " + uri);
        return new NullableBoolean(null);
    }

    @Override
    public NullableBoolean isDefaultNotificationSound() {
        return getSoundStatus(RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    public NullableBoolean isDefaultRingtone() {
        return getSoundStatus(RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public NullableBoolean isDefaultTheme() {
        SkinRuntime runtime = new SkinRuntime();
        try {
            PackageInfo pInfo = runtime.getPackageInfo(context);
            if (pInfo != null) {
                String defaultPackage = runtime.getDefaultSkin(context);
                return new NullableBoolean(pInfo.packageName.equals(defaultPackage));
            }
        } catch (RemoteException e) {
            Logger.warn("PersonalizationImpl", "Got exception: " + e.getMessage());

        }
        return new NullableBoolean(null);
    }

    @Override
    public boolean isDefaultWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        int systemId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        int lockId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low system wallpaper id and no separate lock screen wallpaper
            if (systemId <= 2 && lockId == -1) {
                return true;
            }
        } else {
            if (systemId == 1 && lockId == 2) {
                return true;
            }
        }

        return false;
    }

}
