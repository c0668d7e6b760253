/*
 * Gives typed access to the views of the resolution-setting layout, so callers skip repeated ID
 * lookups. Both inflate overloads inflate that layout and pass the root to bind. Bind resolves
 * eight child IDs, aliases the root as a ConstraintLayout, and hands all of them to the private
 * constructor. Because only bind creates instances, every public field is non-null once a binding
 * exists.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveResolutionSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iv1080pCheck;

  @NonNull
  public final ImageView iv720pCheck;

  @NonNull
  public final ConstraintLayout layout1080p;

  @NonNull
  public final ConstraintLayout layout720p;

  /**
   * Same object as rootView. Bind fills it by casting the root, not by looking up an ID.
   */
  @NonNull
  public final ConstraintLayout layoutLiveResolutionSetting;

  @NonNull
  public final TextView tv1080p;

  @NonNull
  public final TextView tv720p;

  @NonNull
  public final TextView tvNotification;

  private LayoutLiveResolutionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView iv1080pCheck,
      @NonNull ImageView iv720pCheck,
      @NonNull ConstraintLayout layout1080p,
      @NonNull ConstraintLayout layout720p,
      @NonNull ConstraintLayout layoutLiveResolutionSetting,
      @NonNull TextView tv1080p, @NonNull TextView tv720p,
      @NonNull TextView tvNotification) {
    this.rootView = rootView;
    this.divider = divider;
    this.iv1080pCheck = iv1080pCheck;
    this.iv720pCheck = iv720pCheck;
    this.layout1080p = layout1080p;
    this.layout720p = layout720p;
    this.layoutLiveResolutionSetting = layoutLiveResolutionSetting;
    this.tv1080p = tv1080p;
    this.tv720p = tv720p;
    this.tvNotification = tvNotification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveResolutionSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container type to build layout params for. The root
    // element's layout_* attributes therefore stay unapplied until the caller adds the view
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveResolutionSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated detached, so bind receives the same root whether or not it
    // gets attached. Passing parent still turns the root's layout_* attributes into params suited
    // to that parent.
    View root = inflater.inflate(R.layout.layout_live_resolution_setting, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveResolutionSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still naming
    // the failed lookup. The return at the end of the block is the only normal exit.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_1080p_check;
      ImageView iv1080pCheck = ViewBindings.findChildViewById(rootView, id);
      if (iv1080pCheck == null) {
        break missingId;
      }

      id = R.id.iv_720p_check;
      ImageView iv720pCheck = ViewBindings.findChildViewById(rootView, id);
      if (iv720pCheck == null) {
        break missingId;
      }

      id = R.id.layout_1080p;
      ConstraintLayout layout1080p = ViewBindings.findChildViewById(rootView, id);
      if (layout1080p == null) {
        break missingId;
      }

      id = R.id.layout_720p;
      ConstraintLayout layout720p = ViewBindings.findChildViewById(rootView, id);
      if (layout720p == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Otherwise this cast throws ClassCastException, and
      // only after the five lookups above have succeeded.
      ConstraintLayout layoutLiveResolutionSetting = (ConstraintLayout) rootView;

      id = R.id.tv_1080p;
      TextView tv1080p = ViewBindings.findChildViewById(rootView, id);
      if (tv1080p == null) {
        break missingId;
      }

      id = R.id.tv_720p;
      TextView tv720p = ViewBindings.findChildViewById(rootView, id);
      if (tv720p == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      return new LayoutLiveResolutionSettingBinding((ConstraintLayout) rootView, divider,
          iv1080pCheck, iv720pCheck, layout1080p, layout720p, layoutLiveResolutionSetting, tv1080p,
          tv720p, tvNotification);
    }
    // Turns the numeric ID into its resource name for the message. For example, a missing tv_720p
    // is reported as package:id/tv_720p.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
