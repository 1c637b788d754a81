/*
 * All sizes are worked out once in the constructor; the getters only return the stored values.
 */
package com.zenvolio.core.image.glide;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes Glide's memory cache and bitmap pool from the screen size, within a share of the app's
 * heap.
 */
public class MyMemorySizeCalculator {

    private static final int BYTES_PER_PIXEL = 4;
    private static final int MEMORY_CACHE_SCREENS = 2;
    private static final int BITMAP_POOL_SCREENS = 3;
    private static final float HEAP_SHARE = 0.4f;

    private final int memoryCacheSize;
    private final int bitmapPoolSize;

    public MyMemorySizeCalculator(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so a 128 MB heap gives a budget of about 53.7 million
        // bytes.
        int maxSize = Math.round(activityManager.getMemoryClass() * 1024 * 1024 * HEAP_SHARE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For a 1080 by 1920 screen this is 8,294,400 bytes, giving a cache of 16,588,800 and a
        // pool of 24,883,200, which together fit under that 53.7 million.
        int screenSize = metrics.widthPixels * metrics.heightPixels * BYTES_PER_PIXEL;
        int cacheSize = screenSize * MEMORY_CACHE_SCREENS;
        int poolSize = screenSize * BITMAP_POOL_SCREENS;
        if (cacheSize + poolSize > maxSize) {
            // Both shrink in proportion so together they fit the heap share.
            int part = maxSize / (MEMORY_CACHE_SCREENS + BITMAP_POOL_SCREENS);
            cacheSize = part * MEMORY_CACHE_SCREENS;
            poolSize = part * BITMAP_POOL_SCREENS;
        }
        memoryCacheSize = cacheSize;
        bitmapPoolSize = poolSize;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }
}
