/*
 * Builds a plain white vertical card holding a feed ad's title and description for the caller to
 * place. It registers the card with the ad SDK through registerViewForInteraction, so the SDK can
 * track it and route clicks to the listener. With a null ad or activity it returns null and
 * registers nothing.
 */
package com.leon.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of a self-rendered feed ad: its title and description, registered with the SDK
 * so clicks and the show report reach the listener.
 */
public class FeedAdUtils {

    public static View getFeedAdFromFeedInfo(TTFeedAd ad, Activity activity, TTNativeAd.AdInteractionListener listener) {
        if (ad == null || activity == null) {
            return null;
        }
        // Ten density-independent pixels; at a density of 3 this is 30 px on every side.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleTv = new TextView(activity);
        titleTv.setTextColor(0xFF101010);
        // setTextSize with one argument uses scaled pixels.
        titleTv.setTextSize(16);
        titleTv.setText(ad.getTitle());
        layout.addView(titleTv);

        TextView descTv = new TextView(activity);
        descTv.setTextColor(0xFF999999);
        descTv.setTextSize(13);
        descTv.setText(ad.getDescription());
        layout.addView(descTv);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleTv);
        clickViews.add(descTv);
        // Left empty, so only the title and description views are registered as click views.
        List<View> creativeViews = new ArrayList<>();
        ad.registerViewForInteraction(layout, clickViews, creativeViews, listener);
        return layout;
    }
}
