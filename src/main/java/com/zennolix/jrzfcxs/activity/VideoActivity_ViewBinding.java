/*
 * Binds VideoActivity's title text, JzvdStd player and back image by id, throwing if any is absent
 * or of the wrong type. No listeners are attached, so unbind only nulls the three fields, and a
 * second unbind throws IllegalStateException.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.zennolix.jrzfcxs.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target) {
    // Searches from the window's decor view so ids in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.jz_video = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jz_video'", JzvdStd.class);
    target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.jz_video = null;
    target.back_iv = null;
  }
}
