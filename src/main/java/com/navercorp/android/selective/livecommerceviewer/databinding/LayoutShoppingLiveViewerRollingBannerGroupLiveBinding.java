/*
 * Binds layout R.layout.y2 to a ConstraintLayout root, a nested ConstraintLayout found by R.id.J7
 * and two AppCompatTextViews. inflate always routes through bind, which checks the three looked-up
 * children in order and throws NullPointerException naming the first absent one, so every field of
 * a returned binding is set.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRollingBannerGroupLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout benefitLayout;

  /**
   * Same object as the root: bind fills it by casting rootView, not by an ID lookup, so getRoot()
   * and containerLayout are interchangeable.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  private LayoutShoppingLiveViewerRollingBannerGroupLiveBinding(
      @NonNull ConstraintLayout rootView, @NonNull ConstraintLayout benefitLayout,
      @NonNull ConstraintLayout containerLayout, @NonNull AppCompatTextView firstText,
      @NonNull AppCompatTextView secondText) {
    this.rootView = rootView;
    this.benefitLayout = benefitLayout;
    this.containerLayout = containerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerGroupLiveBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerGroupLiveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent by hand only when attachToParent is true;
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.y2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerGroupLiveBinding bind(
      @NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Order matters for the message only: if J7 is present but wj and Hj are both missing, the
    // break happens at wj and Hj is never checked.
    missingId: {
      id = R.id.J7;
      ConstraintLayout benefitLayout = ViewBindings.findChildViewById(rootView, id);
      if (benefitLayout == null) {
        break missingId;
      }

      // No lookup here, so this step cannot fail; a root that is not a ConstraintLayout throws
      // ClassCastException instead.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.wj;
      AppCompatTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Hj;
      AppCompatTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerRollingBannerGroupLiveBinding((ConstraintLayout) rootView,
          benefitLayout, containerLayout, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
