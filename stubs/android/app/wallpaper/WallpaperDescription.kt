// Stand-in for the Android 16 host class that Robolectric's WallpaperManager shadow names on SDK 35;
// android-all 15 lacks it. Empty: it only lets the shadow load.
package android.app.wallpaper

class WallpaperDescription
