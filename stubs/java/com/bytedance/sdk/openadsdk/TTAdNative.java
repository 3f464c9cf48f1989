// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
// Every load answers "no ad" at once through the listener's error callback, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load builds a code 20001 failure naming the slot's code id, then posts the listener call to
 * the main looper, so it never fires inside the load call; the splash timeout is ignored.
 */
public class TTAdNative {
    static final int NO_AD_CODE = 20001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    private static String noAdMsg(AdSlot adSlot) {
        return "no ad, code_id " + adSlot.getCodeId();
    }

    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        final CSJAdError error = new CSJAdError(NO_AD_CODE, noAdMsg(adSlot));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(error);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        final String msg = noAdMsg(adSlot);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, msg);
            }
        });
    }

    public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
        final String msg = noAdMsg(adSlot);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, msg);
            }
        });
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd csjSplashAd);

        void onSplashLoadFail(CSJAdError csjAdError);

        void onSplashRenderSuccess(CSJSplashAd csjSplashAd);

        void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
