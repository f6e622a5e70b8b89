/*
 * Loads images into ImageViews through Glide, with optional placeholder and error drawables. Every
 * load goes through request, which returns null, and so skips the load, when the view is null or
 * its Activity is finishing or destroyed. load adds a cross-fade, while loadNoAnim turns animation
 * off. trimMemory and clearMemory pass straight through to Glide's shared instance.
 */
package com.renmelio.common.fastread.doudou.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片
 */
public class GlideImageLoader {

    /** 加载配置：占位图、失败图（0 为无） */
    public static class Config {
        @DrawableRes
        public int placeholder;
        @DrawableRes
        public int error;
    }

    /**
     * Shared default with both drawables set to 0. Its fields are public, so changing the instance
     * returned by getEmptyConfig changes every default load.
     */
    private static final Config EMPTY_CONFIG = new Config();

    public static Config getEmptyConfig() {
        return EMPTY_CONFIG;
    }

    public static void load(String url, ImageView imageView) {
        load(url, imageView, EMPTY_CONFIG);
    }

    public static void load(String url, ImageView imageView, Config config) {
        RequestBuilder<Drawable> request = request(url, imageView, config);
        if (request != null) {
            request.transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }
    }

    public static void loadNoAnim(String url, ImageView imageView) {
        RequestBuilder<Drawable> request = request(url, imageView, EMPTY_CONFIG);
        if (request != null) {
            // loadNoAnim always uses the empty config, so no placeholder or error drawable is
            // shown.
            request.apply(new RequestOptions().dontAnimate()).into(imageView);
        }
    }

    private static RequestBuilder<Drawable> request(String url, ImageView imageView, Config config) {
        // Glide rejects loads started for a destroyed Activity, so such views are skipped before
        // Glide.with is called.
        if (imageView == null || isDestroyed(imageView.getContext())) {
            return null;
        }
        RequestOptions options = new RequestOptions();
        // A null config or a 0 resource id leaves that option unset.
        if (config != null && config.placeholder != 0) {
            options = options.placeholder(config.placeholder);
        }
        if (config != null && config.error != 0) {
            options = options.error(config.error);
        }
        return Glide.with(imageView).load(url).apply(options);
    }

    private static boolean isDestroyed(Context context) {
        // Unwraps wrappers such as themed contexts until it reaches an Activity or a non-wrapper.
        // An Application context ends as a non-Activity and counts as not destroyed.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    public static void clearMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }
}
