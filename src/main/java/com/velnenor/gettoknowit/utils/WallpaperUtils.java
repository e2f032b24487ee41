/*
 * Lists the bundled wallpapers in a fixed customization folder, turns each one into a round
 * thumbnail, and applies a chosen one as the device wallpaper. listSmallWallpapers pairs every
 * file ending in _small plus an image extension with a file of the same name without that suffix,
 * matched case-insensitively. It builds a thumbnail from the small file through
 * BitmapUtils.Builder and records the full-size path. setWallpaper later streams that path into
 * WallpaperManager, choosing the call by platform level. getCurrentWallpaperDrawable works on its
 * own and returns a preview of the wallpaper that is set now.
 */
package com.velnenor.gettoknowit.utils;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class for wallpaper helper methods.
 *
 */
public class WallpaperUtils {
    /**
     * Data class to represent wallpaper thumbnails and their path
     */
    public static class Wallpaper {
        /**
         * The thumbnail is drawn from the small image, while path points at the full-size file
         * that setWallpaper applies.
         */
        public final Drawable thumbnail;
        public final String path;

        public Wallpaper(Drawable thumbnail, String path) {
            this.thumbnail = thumbnail;
            this.path = path;
        }
    }

    /**
     * Read once at class load; it selects the setStream overload with flags, which exists only
     * from Nougat on.
     */
    private static final boolean isNougatOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Compared in lower case against the end of each file name, after the _small suffix and a dot.
     */
    private static final String[] WALLPAPER_EXTENSIONS = {
            "jpg",
            "jpeg",
            "png"
    };

    /**
     * Gets a Drawable for the current wallpaper.
     */
    public static Drawable getCurrentWallpaperDrawable(Context context) {
        Drawable wallpaperDrawable = null;
        WallpaperManager wallpaperManager =
                WallpaperManager.getInstance(context);
        if (wallpaperManager != null) {
            // A non-null WallpaperInfo means a live wallpaper is set, so its thumbnail is loaded;
            // otherwise the static wallpaper image is fetched.
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                wallpaperDrawable = wallpaperInfo.loadThumbnail(context.getPackageManager());
            } else {
                wallpaperDrawable = wallpaperManager.getFastDrawable();
            }
        }
        return wallpaperDrawable;
    }

    /**
     * Generates a scaled and round BitmapDrawable for the specified image.
     */
    private static Drawable createThumbnail(Resources resources, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        // The thumbnail keeps the image's aspect ratio at a fixed width taken from resources: a
        // 1080 by 1920 image with a 90 px width gives a ratio of 0.5625, a height of 160 and a
        // radius of 80.
        double ratio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
        int width = (int) resources.getDimension(
                R.dimen.personalization_wallpaper_thumbnail_width);
        int height = (int) ((double) width / ratio);
        // The radius is half the height, so for a portrait image the circle is wider than the
        // thumbnail and only its top and bottom curve inward.
        int cornerRadius = (int) ((float) height / 2.0f);

        return new BitmapUtils.Builder(resources, bitmap)
                .setCircleRadius(cornerRadius)
                .setSize(width, height)
                .setScaledSize(width, height)
                .build();
    }

    /**
     * Creates a list with the given number of small wallpapers which will be displayed.
     */
    public static List<Wallpaper> listSmallWallpapers(Resources resources, int maxCount) {
        List<Wallpaper> wallpapers = new ArrayList<>();
        File wallpapersFolder =
                new File("/etc/customization/content/" +
                        "com/sonyericsson/wallpaperpicker/wallpapers/");
        // list returns null when the path is missing or is not a directory, so the null check
        // below covers that case as well.
        String[] folderFiles = wallpapersFolder.list();

        if (wallpapersFolder.isDirectory() && folderFiles != null) {
            for (String fileName : folderFiles) {
                if (isSmallWallpaper(fileName)) {
                    String wallpaperFileName = stripSmallSuffix(fileName);
                    // A small file with no full-size partner is skipped; the partner may differ
                    // from it only in letter case.
                    if (containsIgnoreCase(folderFiles, wallpaperFileName)) {
                        // The stored path uses the partner's real spelling: for Beach_Small.JPG,
                        // the stripped name Beach.JPG may resolve to beach.jpg.
                        wallpaperFileName = findIgnoreCase(folderFiles, wallpaperFileName);
                        String smallWallpaperImagePath =
                                wallpapersFolder.getAbsolutePath() + "/" + fileName;
                        String wallpaperImagePath =
                                wallpapersFolder.getAbsolutePath() + "/" + wallpaperFileName;
                        Drawable wallpaperThumbnail =
                                createThumbnail(resources, smallWallpaperImagePath);
                        wallpapers.add(new Wallpaper(wallpaperThumbnail, wallpaperImagePath));
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                // Checked only after an add, so the results stop at maxCount; a maxCount of zero
                // or less never matches, and every pair is returned.
                if (wallpapers.size() == maxCount) {
                    break;
                }
            }
        }
        return wallpapers;
    }

    /**
     * Set the wallpaper of the device from the given {@code Wallpaper} object.
     *
     * @param context A {@code Context} with which to localize this wallpaper.
     * @param wallpaper A {@code Wallpaper} object.
     */
    @SuppressLint("NewApi")
    public static void setWallpaper(Context context, Wallpaper wallpaper) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager != null) {
            // try-with-resources closes the stream both on success and on an IOException,
            // including a missing file.
            try (FileInputStream wallpaperFile = new FileInputStream(wallpaper.path)) {
                // From Nougat on, only the home screen wallpaper is set, through FLAG_SYSTEM;
                // earlier versions use the plain overload and, when the feature check passes, also
                // send the lockscreen broadcast.
                if (isNougatOrLater) {
                    wallpaperManager.setStream(wallpaperFile, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                } else {
                    wallpaperManager.setStream(wallpaperFile);
                    if (DependencyChecker.isFeatureValid(context,
                            DependencyFeature.WALLPAPER_XPERIA_FUNC)) {
                        sendLockscreenWallpaperBroadcast(context);
                    }
                }
            } catch (IOException e) {
                DebugLog.warn("Failed to set wallpaper: " + e);
            }
        }
    }

    private static boolean isSmallWallpaper(String fileName) {
        boolean isValidFileName = false;
        // Lower-casing makes the match case-insensitive, so Beach_SMALL.PNG qualifies.
        String lowerCaseFileName = fileName.toLowerCase(Locale.getDefault());

        for (String extension : WALLPAPER_EXTENSIONS) {
            if (lowerCaseFileName.endsWith("_small." + extension)) {
                isValidFileName = true;
                break;
            }
        }

        return isValidFileName;
    }

    private static boolean containsIgnoreCase(String[] strings, String needle) {
        boolean containsIgnoreCase = false;

        for (String wallpaper : strings) {
            if (wallpaper.equalsIgnoreCase(needle)) {
                containsIgnoreCase = true;
                break;
            }
        }

        return containsIgnoreCase;
    }

    /**
     * Returns the first entry equal to the needle when case is ignored, or null when there is
     * none; listSmallWallpapers calls it only after containsIgnoreCase has confirmed a match.
     */
    private static String findIgnoreCase(String[] strings, String needle) {
        for (String candidate : strings) {
            if (candidate.equalsIgnoreCase(needle)) {
                return candidate;
            }
        }
        return null;
    }

    private static String stripSmallSuffix(String fileName) {
        String strippedFileName = null;
        String lowerCaseFileName = fileName.toLowerCase(Locale.getDefault());
        String suffix = "_small";
        // lastIndexOf finds the final _small, so sea_small_small.jpg becomes sea_small.jpg; the
        // index found in the lower-cased copy is applied to the original so that its casing is
        // kept.
        int suffixIndex = lowerCaseFileName.lastIndexOf(suffix);

        if (suffixIndex != -1) {
            int suffixEndIndex = suffixIndex + suffix.length();
            strippedFileName = fileName.substring(0, suffixIndex) +
                    fileName.substring(suffixEndIndex);
        }

        return strippedFileName;
    }

    private static void sendLockscreenWallpaperBroadcast(Context context) {
        // Sent with no extras and no target package, to any receiver registered for this action.
        Intent intent = new Intent("com.velnenor.lockscreen.SET_LOCKSCREEN_WALLPAPER");
        context.sendBroadcast(intent);
    }
}
