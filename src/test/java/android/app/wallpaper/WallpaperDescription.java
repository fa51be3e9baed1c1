package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
 * method signature, and SDK 35's android-all lacks it, so WallpaperManager would not load without
 * it. Nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
