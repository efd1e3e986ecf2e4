/*
 * Configures Glide's caches when Glide is set up: a disk cache of DISK_CACHE_SIZE bytes in a
 * "cache" folder from ExternalCacheDiskCacheFactory, and an in-memory LRU cache sized at one
 * eighth of the heap. registerComponents adds nothing.
 */
package com.wellabex.weupdateyou.view;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {
    /**
     * Max heap in KiB; cacheSize scales it back to bytes after dividing.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes, which is 20 MiB.
     */
    private final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
    /**
     * One eighth of the heap in bytes, as LruResourceCache takes it; for example,
     * 262,144 / 8 * 1024 = 33,554,432, which is 32 MiB.
     */
    private final int cacheSize = maxMemory / 8 * 1024;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", DISK_CACHE_SIZE))
                .setMemoryCache(new LruResourceCache(cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
