/*
 * Configures the app-wide Glide instance. applyOptions sets ARGB_8888 decoding, an
 * internal-storage disk cache, and a memory cache and bitmap pool sized by MyMemorySizeCalculator,
 * then sets the view tag id Glide uses. registerComponents routes GlideUrl loads through OkHttp,
 * using a client that is built on first use and kept in a static field.
 */
package com.zenvolio.core.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenvolio.core.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MyGlideModule implements GlideModule {

    private static OkHttpClient client;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Four bytes per pixel, giving full colour and alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        MyMemorySizeCalculator calculator = new MyMemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // 365 * 1024 * 1024 = 382,730,240 bytes, about 365 MiB, kept in the glide_disk_cache
        // folder of the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_disk_cache", 365 * 1024 * 1024));
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        // Glide keeps its request under this dedicated id, leaving each view's default tag free
        // for other code.
        ViewTarget.setTagId(R.id.glide_view_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getOkhttpClient()));
    }

    private OkHttpClient getOkhttpClient() {
        if (client == null) {
            synchronized (MyGlideModule.class) {
                // Checked again inside the lock so a thread that waited does not build a second
                // client.
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS);
                    try {
                        // Stetho is loaded by reflection so the module still works when it is
                        // absent; on any failure the trace is printed and the client is built
                        // without it.
                        Class newestInterceptor = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                        builder.addNetworkInterceptor((Interceptor) newestInterceptor.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
