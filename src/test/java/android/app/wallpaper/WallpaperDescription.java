package android.app.wallpaper;

/** Missing from the SDK 35 android-all jar, yet named by Robolectric 4.18.1 ShadowWallpaperManager: lets WallpaperManager load. */
public final class WallpaperDescription {
}
