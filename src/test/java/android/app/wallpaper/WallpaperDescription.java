package android.app.wallpaper;

/**
 * Test-only placeholder for an API 36 class: Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its methods, and the SDK 35 android-all lacks it, so WallpaperManager could not load.
 */
public final class WallpaperDescription {
}
