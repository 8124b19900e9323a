package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API-36 class in its fields; the SDK-35
 * android-all jar lacks it, so the shadow can't load. An empty class lets it load on SDK 35.
 */
public final class WallpaperDescription {
}
