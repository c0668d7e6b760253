/*
 * Wraps a dialog button layout whose root is a FrameLayout and holds typed references to its two
 * spaces, title and subtitle texts, divider, and positive and negative button texts. Both inflate
 * overloads end in bind, and bind can also be called on a view that was inflated elsewhere. bind
 * looks up the children by id in a fixed order and stops at the first one it cannot find. It then
 * turns that id into a resource name for the exception message.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonButtonShoppingLiveViewerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which can return it as a FrameLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Space firstSpace;

  @NonNull
  public final Space secondSpace;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvPositiveBtn;

  @NonNull
  public final TextView tvNegativeBtn;

  private LayoutDialogCommonButtonShoppingLiveViewerBinding(
      @NonNull FrameLayout rootView,
      @NonNull Space firstSpace,
      @NonNull Space secondSpace,
      @NonNull TextView titleView,
      @NonNull TextView subtitleView,
      @NonNull View divider,
                                                              @NonNull TextView tvPositiveBtn,
                                                              @NonNull TextView tvNegativeBtn) {
    this.rootView = rootView;
    this.firstSpace = firstSpace;
    this.secondSpace = secondSpace;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.divider = divider;
    this.tvPositiveBtn = tvPositiveBtn;
    this.tvNegativeBtn = tvNegativeBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static LayoutDialogCommonButtonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonButtonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false and attaches by hand below, because with true the inflater returns the parent
    // rather than the layout root, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.t0, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonButtonShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves this block id still names the
    // view that was missing. For example, if both spaces are found but the title is not, the
    // message names the title's id.
    missingId: {
      id = R.id.ye;
      Space firstSpace = ViewBindings.findChildViewById(rootView, id);
      if (firstSpace == null) {
        break missingId;
      }

      id = R.id.Be;
      Space secondSpace = ViewBindings.findChildViewById(rootView, id);
      if (secondSpace == null) {
        break missingId;
      }

      id = R.id.Wh;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.qi;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.cm;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvPositiveBtn;
      TextView tvPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvPositiveBtn == null) {
        break missingId;
      }

      id = R.id.tvNegativeBtn;
      TextView tvNegativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvNegativeBtn == null) {
        break missingId;
      }

      // This line is reached only if all seven lookups succeeded. The cast requires the layout
      // root to be a FrameLayout, or it throws ClassCastException.
      return new LayoutDialogCommonButtonShoppingLiveViewerBinding((FrameLayout) rootView,
          firstSpace, secondSpace, titleView, subtitleView, divider,
              tvPositiveBtn, tvNegativeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
