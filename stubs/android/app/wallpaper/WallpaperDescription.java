// Stand-in for a piece of the host: Robolectric's WallpaperManager shadow names this API 36 class,
// which the Android 15 framework it runs lacks. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
