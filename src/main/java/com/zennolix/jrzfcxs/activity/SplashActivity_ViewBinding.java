/*
 * Binds SplashActivity's ad container and progress bar by id, throwing if either is missing or of
 * the wrong type; unbind nulls both once and throws on a repeat call.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;
import com.leon.base.widget.SplashProgressBarView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the search root for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    target.splash_pb_view = Utils.findRequiredViewAsType(source, R.id.splash_pb_view, "field 'splash_pb_view'", SplashProgressBarView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad_layout = null;
    target.splash_pb_view = null;
  }
}
