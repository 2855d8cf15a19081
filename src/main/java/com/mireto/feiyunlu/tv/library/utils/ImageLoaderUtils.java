/*
 * Wraps Universal Image Loader's singleton. Every call builds a DisplayImageOptions that shows one
 * placeholder while loading, for an empty url and on failure, with memory and disk caching either
 * both on or both off. ImageLoader.getInstance() must already have been initialised with a
 * configuration before these run.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Universal Image Loader calls with a placeholder picture.
 */
public class ImageLoaderUtils {

    /**
     * A new options object on each call, so calls share no options state.
     */
    private static DisplayImageOptions options(int defRes, boolean cache) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .build();
    }

    /**
     * Shows url in the view, defRes while loading, for an empty url and on failure.
     */
    public static void realLoadImage(ImageView imageView, int defRes, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defRes, true));
    }

    /**
     * The same, decoded at the given size in pixels.
     */
    public static void realLoadImg2(ImageView imageView, int defRes, int width, int height, String url) {
        // With ImageViewAware and an ImageSize, decoding targets the given size rather than the
        // view's measured size. The two nulls mean no loading listener and no progress listener.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options(defRes, true),
                new ImageSize(width, height), null, null);
    }

    /**
     * Loads uri afresh: any cached copy is dropped first (a file that changed under the same
     * name shows its new content) and the result is not cached.
     */
    public static void displayImageWithNoCache(ImageView imageView, int defRes, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        // Removes every memory entry whose key starts with uri, so all the sizes decoded from it
        // are dropped.
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
        // Caching is off here, so this copy isn't stored, and the next cached load fetches the
        // picture again.
        loader.displayImage(uri, imageView, options(defRes, false));
    }
}
