/*
 * Builds one set of image display options on first use and hands back that same instance on every
 * later call.
 */
package org.jz.rebate.db;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by every coupon and category image.
 */
public class ImageOptionUtil {

    private static DisplayImageOptions sNewsImageOptions;

    public static DisplayImageOptions getNewsImageOptions() {
        if (sNewsImageOptions == null) {
            // Images are kept in both the memory cache and the disk cache, so an image shown once
            // can be served again from a cache.
            sNewsImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return sNewsImageOptions;
    }
}
