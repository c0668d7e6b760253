/*
 * Gives typed access to the views of the alarm allow/not-allow layout, which has two choice rows,
 * each with a title and a check image. An instance comes from an inflate overload, which inflates
 * the layout and passes it to bind, or from bind on a root that already exists. bind looks up each
 * required child in a fixed order and builds the binding only if all of them exist. Otherwise it
 * throws, naming the first missing ID. The fields are final and are set once by the private
 * constructor, so a binding always refers to one inflated tree.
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

/**
 * Each row has its own container, title and check image, so callers can address either choice
 * separately.
 */
public final class LayoutAlarmAllowBinding implements ViewBinding {
  /**
   * Root view; bind stores this same object in layoutLiveAlarmAllow.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child container found by its own ID, distinct from the root; alarmAllow and
   * layoutLiveAlarmAllow are different views.
   */
  @NonNull
  public final ConstraintLayout alarmAllow;

  @NonNull
  public final ImageView ivAllowCheck;

  @NonNull
  public final ImageView ivNotAllowCheck;

  @NonNull
  public final ConstraintLayout layoutItemAllow;

  @NonNull
  public final ConstraintLayout layoutItemNotAllow;

  /**
   * Set from the root itself, not found by ID, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutLiveAlarmAllow;

  @NonNull
  public final TextView tvAlarmAllowGuide;

  @NonNull
  public final TextView tvAllowTitle;

  @NonNull
  public final TextView tvNotAllowTitle;

  @NonNull
  public final View viewAlarmAllowDivider;

  /**
   * Private, so construction goes only through bind, after every view has been checked.
   */
  private LayoutAlarmAllowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout alarmAllow,
      @NonNull ImageView ivAllowCheck,
      @NonNull ImageView ivNotAllowCheck,
      @NonNull ConstraintLayout layoutItemAllow,
      @NonNull ConstraintLayout layoutItemNotAllow,
      @NonNull ConstraintLayout layoutLiveAlarmAllow,
      @NonNull TextView tvAlarmAllowGuide,
      @NonNull TextView tvAllowTitle, @NonNull TextView tvNotAllowTitle,
      @NonNull View viewAlarmAllowDivider) {
    this.rootView = rootView;
    this.alarmAllow = alarmAllow;
    this.ivAllowCheck = ivAllowCheck;
    this.ivNotAllowCheck = ivNotAllowCheck;
    this.layoutItemAllow = layoutItemAllow;
    this.layoutItemNotAllow = layoutItemNotAllow;
    this.layoutLiveAlarmAllow = layoutLiveAlarmAllow;
    this.tvAlarmAllowGuide = tvAlarmAllowGuide;
    this.tvAllowTitle = tvAllowTitle;
    this.tvNotAllowTitle = tvNotAllowTitle;
    this.viewAlarmAllowDivider = viewAlarmAllowDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlarmAllowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against any container during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlarmAllowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root; if the inflater
    // attached, it would return parent instead.
    View root = inflater.inflate(R.layout.layout_alarm_allow, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so a missing child throws only after root is
      // already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlarmAllowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID so the exception can name it.
    int id;
    missingId: {
      // The first lookup to return null stops the block; if alarm_allow and tv_allow_title were
      // both missing, only alarm_allow would be reported.
      id = R.id.alarm_allow;
      ConstraintLayout alarmAllow = ViewBindings.findChildViewById(rootView, id);
      if (alarmAllow == null) {
        break missingId;
      }

      id = R.id.iv_allow_check;
      ImageView ivAllowCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAllowCheck == null) {
        break missingId;
      }

      id = R.id.iv_not_allow_check;
      ImageView ivNotAllowCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivNotAllowCheck == null) {
        break missingId;
      }

      id = R.id.layout_item_allow;
      ConstraintLayout layoutItemAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemAllow == null) {
        break missingId;
      }

      id = R.id.layout_item_not_allow;
      ConstraintLayout layoutItemNotAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemNotAllow == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root of any other type, before the text views are
      // looked up.
      ConstraintLayout layoutLiveAlarmAllow = (ConstraintLayout) rootView;

      id = R.id.tv_alarm_allow_guide;
      TextView tvAlarmAllowGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmAllowGuide == null) {
        break missingId;
      }

      id = R.id.tv_allow_title;
      TextView tvAllowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAllowTitle == null) {
        break missingId;
      }

      id = R.id.tv_not_allow_title;
      TextView tvNotAllowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotAllowTitle == null) {
        break missingId;
      }

      id = R.id.view_alarm_allow_divider;
      View viewAlarmAllowDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewAlarmAllowDivider == null) {
        break missingId;
      }

      // Reached only when every lookup has found its view.
      return new LayoutAlarmAllowBinding((ConstraintLayout) rootView, alarmAllow, ivAllowCheck,
          ivNotAllowCheck, layoutItemAllow, layoutItemNotAllow, layoutLiveAlarmAllow,
          tvAlarmAllowGuide, tvAllowTitle, tvNotAllowTitle, viewAlarmAllowDivider);
    }
    // Reached only through a break, with id holding the failed ID; getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
