/*
 * Process-wide holder for a splash ad that finishes as a small window. setSplashInfo keeps the ad
 * and its views between screens, and clearSplashStaticData releases them. showMinWindow moves the
 * splash view into a content container and animates it down toward the container's bottom-right
 * corner, reporting the start and end of the animation to an optional callback.
 */
package com.pelvomex.daka.adUtils;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/**
 * Keeps the splash ad that ends as a mini window and shrinks its view into the corner of the
 * content.
 */
public class SplashMinWindowManager {
    /**
     * Duration in milliseconds. animationStart receives this value.
     */
    private static final int ANIMATION_TIME = 300;
    /**
     * Final scale. A 1080x1920 view ends at 324x576.
     */
    private static final float MIN_WINDOW_SCALE = 0.3f;
    /**
     * Created lazily in the synchronized getInstance, so threads share one instance.
     */
    private static SplashMinWindowManager instance;
    private boolean supportSplashMinWindow;
    private GMSplashAd splashAd;
    /**
     * The stored references hold views; clearSplashStaticData must be called, or they stay
     * reachable from this singleton.
     */
    private View splashView;
    private View decorView;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static synchronized SplashMinWindowManager getInstance() {
        if (instance == null) {
            instance = new SplashMinWindowManager();
        }
        return instance;
    }

    public boolean isSupportSplashMinWindow() {
        return supportSplashMinWindow;
    }

    public void setSupportSplashMinWindow(boolean support) {
        supportSplashMinWindow = support;
    }

    public void setSplashInfo(GMSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = splashAd;
        this.splashView = splashView;
        this.decorView = decorView;
    }

    /**
     * Moves the splash view into content and scales it down to the bottom-right corner.
     */
    public void showMinWindow(GMSplashAd splashAd, View splashView, ViewGroup decorView, ViewGroup content,
                              AnimationCallBack callBack) {
        // Does nothing when the ad, the view or the container is missing, and the callback is not
        // called either.
        if (splashAd == null || splashView == null || content == null) {
            return;
        }
        // A view can have only one parent, so it is removed from its old parent before being added
        // to content.
        if (splashView.getParent() != content) {
            if (splashView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            content.addView(splashView);
        }
        // The pivot is set to the container's size. When the view fills the container, that pivot
        // is its bottom-right corner and the scale shrinks toward it.
        splashView.setPivotX(content.getWidth());
        splashView.setPivotY(content.getHeight());
        splashView.animate().scaleX(MIN_WINDOW_SCALE).scaleY(MIN_WINDOW_SCALE).setDuration(ANIMATION_TIME)
                .withStartAction(() -> {
                    if (callBack != null) {
                        callBack.animationStart(ANIMATION_TIME);
                    }
                })
                .withEndAction(() -> {
                    if (callBack != null) {
                        callBack.animationEnd();
                    }
                });
    }

    /**
     * Drops the stored ad and views. The support flag is left as it is.
     */
    public void clearSplashStaticData() {
        splashAd = null;
        splashView = null;
        decorView = null;
    }
}
