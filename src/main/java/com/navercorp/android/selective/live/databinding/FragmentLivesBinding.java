/*
 * Gives typed, final references to the views of the fragment_lives layout, whose root is a
 * FrameLayout. inflate inflates that layout and passes it to bind. bind looks up each required id
 * in a fixed order and assigns it to its field type, including app-specific classes such as the
 * pager and overlay layouts. Two included layouts, the coach mark and the text editor, are wrapped
 * in their own bindings. A missing id makes bind throw a NullPointerException naming it, so a
 * returned instance has every field set.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.LiveViewPager;
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayContainerLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLivesBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to FrameLayout only after all children
   * are found, so a wrong root type is the last failure reported.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout dotIndicator;

  @NonNull
  public final ImageView ivIndicator0;

  @NonNull
  public final ImageView ivIndicator1;

  /**
   * Typed as SurfaceView, so the view under layout_live must be one; any other class makes bind
   * fail with ClassCastException.
   */
  @NonNull
  public final SurfaceView layoutLive;

  /**
   * Nested binding for an included layout; its inner views are reached through it.
   */
  @NonNull
  public final LayoutLiveCoachMarkBinding layoutLiveCoachMark;

  @NonNull
  public final OverlayContainerLayout layoutOverlayContainer;

  @NonNull
  public final LayoutTextEditBinding layoutTextEdit;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final OverlayMediaControllerLayout viewMediaController;

  @NonNull
  public final LiveViewPager viewPager;

  private FragmentLivesBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout dotIndicator,
      @NonNull ImageView ivIndicator0, @NonNull ImageView ivIndicator1,
      @NonNull SurfaceView layoutLive,
      @NonNull LayoutLiveCoachMarkBinding layoutLiveCoachMark,
      @NonNull OverlayContainerLayout layoutOverlayContainer,
      @NonNull LayoutTextEditBinding layoutTextEdit,
      @NonNull TextView tvNetworkStatus,
      @NonNull OverlayMediaControllerLayout viewMediaController,
      @NonNull LiveViewPager viewPager) {
    this.rootView = rootView;
    this.dotIndicator = dotIndicator;
    this.ivIndicator0 = ivIndicator0;
    this.ivIndicator1 = ivIndicator1;
    this.layoutLive = layoutLive;
    this.layoutLiveCoachMark = layoutLiveCoachMark;
    this.layoutOverlayContainer = layoutOverlayContainer;
    this.layoutTextEdit = layoutTextEdit;
    this.tvNetworkStatus = tvNetworkStatus;
    this.viewMediaController = viewMediaController;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent only on request, so the view passed to
   * bind is the layout root and not parent. attachToParent set to true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentLivesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lives, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from dot_indicator through view_pager, and only the first missing id is reported.
   */
  @NonNull
  public static FragmentLivesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.dot_indicator;
      ConstraintLayout dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.iv_indicator_0;
      ImageView ivIndicator0 = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator0 == null) {
        break missingId;
      }

      id = R.id.iv_indicator_1;
      ImageView ivIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator1 == null) {
        break missingId;
      }

      id = R.id.layout_live;
      SurfaceView layoutLive = ViewBindings.findChildViewById(rootView, id);
      if (layoutLive == null) {
        break missingId;
      }

      id = R.id.layout_live_coach_mark;
      View layoutLiveCoachMark = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveCoachMark == null) {
        break missingId;
      }
      // Built as soon as the include is found, before later ids are checked, so a missing view
      // after this point still discards the sub-binding.
      LayoutLiveCoachMarkBinding binding_layoutLiveCoachMark = LayoutLiveCoachMarkBinding.bind(layoutLiveCoachMark);

      id = R.id.layout_overlay_container;
      OverlayContainerLayout layoutOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverlayContainer == null) {
        break missingId;
      }

      id = R.id.layout_text_edit;
      View layoutTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextEdit == null) {
        break missingId;
      }
      LayoutTextEditBinding binding_layoutTextEdit = LayoutTextEditBinding.bind(layoutTextEdit);

      id = R.id.tv_network_status;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.view_media_controller;
      // The generic lookup casts to OverlayMediaControllerLayout on assignment, so the view in the
      // layout must be that class or a subclass of it.
      OverlayMediaControllerLayout viewMediaController = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaController == null) {
        break missingId;
      }

      id = R.id.view_pager;
      LiveViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the FrameLayout cast is the last check on the
      // root's type.
      return new FragmentLivesBinding((FrameLayout) rootView, dotIndicator, ivIndicator0,
          ivIndicator1, layoutLive, binding_layoutLiveCoachMark, layoutOverlayContainer,
          binding_layoutTextEdit, tvNetworkStatus, viewMediaController, viewPager);
    }
    // Example: with tv_network_status absent, id holds R.id.tv_network_status, and the message
    // ends with "<package>:id/tv_network_status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
