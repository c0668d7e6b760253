/*
 * Binds layout R.layout.A2 to its ConstraintLayout root, a nested ConstraintLayout under R.id.J7
 * and two AppCompatTextViews under wj and Hj. inflate hands the inflated root to bind, which fills
 * each field or throws NullPointerException naming the first ID it could not find, so no field of
 * a returned binding is null.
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

public final class LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout benefitLayout;

  /**
   * Holds the root view itself, so layout changes made through containerLayout apply to getRoot()
   * too.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  private LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding(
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
  public static LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the inflated view rather than parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.A2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding bind(
      @NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // J7 is checked first: if it and wj are both missing, id stays J7 at the break, so the message
    // names J7 alone.
    missingId: {
      id = R.id.J7;
      ConstraintLayout benefitLayout = ViewBindings.findChildViewById(rootView, id);
      if (benefitLayout == null) {
        break missingId;
      }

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

      // ClassCastException here if the root element of A2 is not a ConstraintLayout.
      return new LayoutShoppingLiveViewerRollingBannerOnAirBenefitBinding((ConstraintLayout) rootView,
          benefitLayout, containerLayout, firstText, secondText);
    }
    // Reachable only via break, so id is always the ID of a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
