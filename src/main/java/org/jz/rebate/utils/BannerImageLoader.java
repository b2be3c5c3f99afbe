package org.jz.rebate.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import org.jz.rebate.db.ImageOptionUtil;

/**
 * Shows each banner image (a URL) through the app's image loader.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) path,
                imageView, ImageOptionUtil.getNewsImageOptions());
    }
}
