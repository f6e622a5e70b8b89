// Stand-in for Pangle's ad service (com.bytedance.sdk.openadsdk), which can't be had: the loader and the plain ads it
// fills every load with. Each load answers on the main looper with one ad whose title and text name the slot's code id
// and whose image comes from the server replacement (img/ad_image.png under the app's "host" string resource).
// Showing, clicking and closing an ad report the callbacks the app listens for; a reward or full-screen video shows in
// StandInVideoActivity, which reports it shown, completed (reward verified, as the network's own server says) and
// closed without playing anything; a splash ad counts down and ends. A self-rendered ad is a large image, or a video
// (no images) when a run sets feedImageMode.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every load succeeds with one ad built from the slot: each load method builds its ad at once and
 * posts the listener's load callbacks to the main looper, and no error callback is ever called,
 * whereas Pangle's loaders report a failed load through onError. The two static switches are read
 * when an ad is shown or queried, not when it is loaded, so a run can change them between the load
 * and the show.
 */
public final class StandInAds implements TTAdNative {

    /** The network's server's verdict on each reward video's view: true unless a run says otherwise. */
    public static volatile boolean rewardVerified = true;
    /** The form of each self-rendered ad (TTAdConstant.IMAGE_MODE_*): a large image unless a run says otherwise. */
    public static volatile int feedImageMode = TTAdConstant.IMAGE_MODE_LARGE_IMG;

    /** A plain ad opens a page: neither a download (4) nor a call (5). */
    private static final int INTERACTION_TYPE_PAGE = 3;
    private static final int SPLASH_SECONDS = 3;
    private static final String DISLIKE_REASON = "不感兴趣";

    private final Context context;

    StandInAds(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Splash ad = new Splash(slot);
        post(() -> listener.onSplashAdLoad(ad));
    }

    @Override
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        List<TTNativeAd> ads = new ArrayList<>();
        ads.add(new Feed(slot));
        post(() -> listener.onNativeAdLoad(ads));
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        List<TTFeedAd> ads = new ArrayList<>();
        ads.add(new Feed(slot));
        post(() -> listener.onFeedAdLoad(ads));
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        RewardVideo ad = new RewardVideo(slot);
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        FullScreenVideo ad = new FullScreenVideo(slot);
        post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new Express(slot));
        post(() -> listener.onNativeExpressAdLoad(ads));
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // A banner load here is a native express load and gets the same template ad, whereas
        // Pangle serves banner creatives for this call.
        loadNativeExpressAd(slot, listener);
    }

    // ---- helpers ---------------------------------------------------------------------------------------

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postDelayed(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }

    private static String title(AdSlot slot) {
        return "广告 " + slot.codeId;
    }

    private static String description(AdSlot slot) {
        return "广告位 " + slot.codeId + " 的占位广告";
    }

    /** An image of the server replacement, found through the app's "host" string resource. */
    private String imageUrl(String name) {
        int host = context.getResources().getIdentifier("host", "string", context.getPackageName());
        return context.getString(host) + "img/" + name + ".png";
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** The ad as a plain view: its title, its text and its image. */
    private LinearLayout plainView(AdSlot slot) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(8), dp(8), dp(8), dp(8));
        TextView title = new TextView(context);
        title.setText(title(slot));
        title.setTextColor(0xFF222222);
        title.setTextSize(16);
        box.addView(title);
        TextView text = new TextView(context);
        text.setText(description(slot));
        text.setTextColor(0xFF666666);
        text.setTextSize(13);
        box.addView(text);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));
        loadImage(image, imageUrl("ad_image"));
        return box;
    }

    private static void loadImage(ImageView view, String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("StandInAds", "image " + url + ": " + e);
            }
        }, "ad-image").start();
    }

    // ---- the plain ads ---------------------------------------------------------------------------------

    /** Shows its view, counts down and ends; its skip button ends it at once. */
    private final class Splash implements TTSplashAd {
        private final FrameLayout view = new FrameLayout(context);
        private final TextView skip = new TextView(context);
        private AdInteractionListener listener;
        private int secondsLeft = SPLASH_SECONDS;
        private boolean started;
        private boolean ended;

        Splash(AdSlot slot) {
            view.addView(plainView(slot), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0x99000000);
            skip.setPadding(dp(10), dp(4), dp(10), dp(4));
            FrameLayout.LayoutParams corner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            corner.setMargins(0, dp(16), dp(16), 0);
            view.addView(skip, corner);
            skip.setOnClickListener(v -> end(true));
            view.setOnClickListener(v -> {
                if (listener != null && !ended) {
                    listener.onAdClicked(view, INTERACTION_TYPE_PAGE);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
            if (!started) {
                started = true;
                post(() -> {
                    if (this.listener != null) {
                        this.listener.onAdShow(view, INTERACTION_TYPE_PAGE);
                    }
                    tick();
                });
            }
        }

        private void tick() {
            if (ended) {
                return;
            }
            if (secondsLeft == 0) {
                end(false);
                return;
            }
            skip.setText("跳过 " + secondsLeft);
            secondsLeft--;
            postDelayed(this::tick, 1000);
        }

        private void end(boolean skipped) {
            if (ended) {
                return;
            }
            ended = true;
            if (listener != null) {
                if (skipped) {
                    listener.onAdSkip();
                } else {
                    listener.onAdTimeOver();
                }
            }
        }
    }

    /** A self-rendered ad: the app draws it; clicks on the views it registers and its showing are reported. */
    private final class Feed implements TTFeedAd {
        private final AdSlot slot;
        private final TTImage image;
        private final TTImage icon;

        Feed(AdSlot slot) {
            this.slot = slot;
            this.image = new TTImage(imageUrl("ad_image"));
            this.icon = new TTImage(imageUrl("ad_icon"));
        }

        @Override
        public String getTitle() {
            return title(slot);
        }

        @Override
        public String getDescription() {
            return description(slot);
        }

        @Override
        public String getSource() {
            return "穿山甲";
        }

        @Override
        public TTImage getIcon() {
            return icon;
        }

        @Override
        public List<TTImage> getImageList() {
            List<TTImage> images = new ArrayList<>();
            if (feedImageMode != TTAdConstant.IMAGE_MODE_VIDEO) {
                images.add(image);
            }
            return images;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPE_PAGE;
        }

        @Override
        public int getImageMode() {
            return feedImageMode;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<? extends View> clickViews,
                                               List<? extends View> creativeViews, AdInteractionListener listener) {
            if (listener == null) {
                return;
            }
            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(v -> listener.onAdClicked(v, this));
                }
            }
            if (creativeViews != null) {
                for (View view : creativeViews) {
                    view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
                }
            }
            post(() -> listener.onAdShow(this));
        }

        @Override
        public TTAdDislike getDislikeDialog(Activity activity) {
            return new Dislike();
        }

        /** A plain ad has no video. */
        @Override
        public View getAdView() {
            return null;
        }

        /** A plain ad downloads nothing. */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    private static final class Dislike implements TTAdDislike {
        private DislikeInteractionCallback callback;

        @Override
        public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showDislikeDialog() {
            if (callback != null) {
                callback.onSelected(0, DISLIKE_REASON);
            }
        }
    }

    /** A template ad: render() makes its view; a tap on it is a click, a tap on its dislike button closes it. */
    private final class Express implements TTNativeExpressAd {
        private final AdSlot slot;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        Express(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            this.dislike = callback;
        }

        @Override
        public void render() {
            post(() -> {
                if (listener == null) {
                    return;
                }
                LinearLayout view = plainView(slot);
                TextView close = new TextView(context);
                close.setText(DISLIKE_REASON);
                close.setTextColor(0xFF999999);
                close.setOnClickListener(v -> {
                    if (dislike != null) {
                        dislike.onSelected(0, DISLIKE_REASON);
                    }
                });
                LinearLayout.LayoutParams corner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                corner.gravity = Gravity.END;
                view.addView(close, 0, corner);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(view, INTERACTION_TYPE_PAGE);
                    }
                });
                // The size reported is the slot's requested express size, not a measured one, and
                // rendering never fails here, so onRenderFail is never called, whereas Pangle can
                // report a failed render. If no listener is set when the posted task runs, nothing
                // is built and nothing is reported.
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                post(() -> {
                    if (listener != null) {
                        listener.onAdShow(view, INTERACTION_TYPE_PAGE);
                    }
                });
            });
        }

        @Override
        public void destroy() {
            listener = null;
            dislike = null;
        }
    }

    private static final class RewardVideo implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardVideo(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            // The reward's amount and name are the slot's own rewardAmount and rewardName, and the
            // verdict is the static rewardVerified read when the screen ends, whereas Pangle takes
            // the verdict from its server's answer. Nothing plays, so onVideoComplete comes right
            // after onAdShow.
            StandInVideoActivity.play(activity, title(slot), () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, () -> {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(rewardVerified, slot.rewardAmount, slot.rewardName);
                    listener.onAdClose();
                }
            });
        }
    }

    private static final class FullScreenVideo implements TTFullScreenVideoAd {
        private final AdSlot slot;
        private FullScreenVideoAdInteractionListener listener;

        FullScreenVideo(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            StandInVideoActivity.play(activity, title(slot), () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, () -> {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
        }
    }
}
