package android.app.wallpaper;

/**
 * Test-only filler: Robolectric's WallpaperManager shadow names this class of a newer SDK than the
 * android-all jar in use, so WallpaperManager cannot load without it. Nothing reads it.
 */
public final class WallpaperDescription {
}
