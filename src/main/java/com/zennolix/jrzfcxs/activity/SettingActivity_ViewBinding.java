/*
 * Binds SettingActivity's views from the layout and wires its clickable rows to the activity's
 * click handlers, following Butter Knife's Unbinder contract. The constructor looks up each id
 * under source and writes four fields on target: the ad container, the switch image, the rating
 * row and its divider line. It attaches twelve debounced listeners, and keeps each clicked view in
 * a private field so that unbind can detach its listener. unbind may run once only; it clears
 * target's fields, the listeners and the held views.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings were already
   * cleared.
   */
  private SettingActivity target;

  /**
   * Held only so unbind can reach these views again; apart from pingjia_layout, the activity has
   * no field for the clickable rows.
   */
  private View switchLayoutView;
  private View pingjiaLayoutView;
  private View backIvView;
  private View privacySettingLayoutView;
  private View faqLayoutView;
  private View videoLayoutView;
  private View yinsiLayoutView;
  private View yonghuLayoutView;
  private View sdkLayoutView;
  private View qingdanLayoutView;
  private View fankuiLayoutView;
  private View guanyuLayoutView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the root, so an id anywhere in the activity's content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // description names the field in that error.
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    target.switch_iv = Utils.findRequiredViewAsType(source, R.id.switch_iv, "field 'switch_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.switch_layout, "method 'switchClick'");
    switchLayoutView = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives before the previous
    // debounced click has been handled, so a fast double tap calls switchClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchClick();
      }
    });
    // The rating row is both a field and a click target, so it is looked up once and then
    // type-checked by castView.
    view = Utils.findRequiredView(source, R.id.pingjia_layout, "field 'pingjia_layout' and method 'pingjiaClick'");
    target.pingjia_layout = Utils.castView(view, R.id.pingjia_layout, "field 'pingjia_layout'", LinearLayout.class);
    pingjiaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pingjiaClick();
      }
    });
    // Bound as a plain View with no type check, because only its visibility-level View API is
    // needed by the field type.
    target.pingjia_line = Utils.findRequiredView(source, R.id.pingjia_line, "field 'pingjia_line'");
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'backClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_setting_layout, "method 'privacySettingClick'");
    privacySettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacySettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_layout, "method 'faqClick'");
    faqLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_layout, "method 'videoClick'");
    videoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi_layout, "method 'yinsiClick'");
    yinsiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yinsiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yonghu_layout, "method 'yonghuClick'");
    yonghuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yonghuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdk_layout, "method 'sdkClick'");
    sdkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sdkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.qingdan_layout, "method 'qingdanClick'");
    qingdanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qingdanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fankui_layout, "method 'fankuiClick'");
    fankuiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fankuiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.guanyu_layout, "method 'guanyuClick'");
    guanyuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guanyuClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails loudly instead of calling setOnClickListener on views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad_layout = null;
    target.switch_iv = null;
    target.pingjia_layout = null;
    target.pingjia_line = null;

    // Each anonymous listener captures target, so removing it drops the view tree's reference to
    // the activity.
    switchLayoutView.setOnClickListener(null);
    switchLayoutView = null;
    pingjiaLayoutView.setOnClickListener(null);
    pingjiaLayoutView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    privacySettingLayoutView.setOnClickListener(null);
    privacySettingLayoutView = null;
    faqLayoutView.setOnClickListener(null);
    faqLayoutView = null;
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    yinsiLayoutView.setOnClickListener(null);
    yinsiLayoutView = null;
    yonghuLayoutView.setOnClickListener(null);
    yonghuLayoutView = null;
    sdkLayoutView.setOnClickListener(null);
    sdkLayoutView = null;
    qingdanLayoutView.setOnClickListener(null);
    qingdanLayoutView = null;
    fankuiLayoutView.setOnClickListener(null);
    fankuiLayoutView = null;
    guanyuLayoutView.setOnClickListener(null);
    guanyuLayoutView = null;
  }
}
