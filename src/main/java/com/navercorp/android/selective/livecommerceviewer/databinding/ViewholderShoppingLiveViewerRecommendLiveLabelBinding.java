/*
 * Inflates or wraps a layout whose FrameLayout root holds a plain View and a TextView, both found
 * by id and exposed through a binding. bind checks viewDivider, then label, and throws a
 * NullPointerException naming the first absent one. Otherwise it returns the binding, whose fields
 * never change afterwards.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_recommend_live_label layout (the label row above recommended lives): its viewDivider and label.
 */
public final class ViewholderShoppingLiveViewerRecommendLiveLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as View, so any widget class with this id satisfies the lookup without a cast failure.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final TextView label;

  private ViewholderShoppingLiveViewerRecommendLiveLabelBinding(@NonNull FrameLayout rootView, @NonNull View viewDivider, @NonNull TextView label) {
    this.rootView = rootView;
    this.viewDivider = viewDivider;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_live_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order. With viewDivider present and label absent, id ends as
      // R.id.label and the exception names the label id.
      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast passes the same reference through, so getRoot returns exactly the view given to
      // bind, not a wrapper.
      return new ViewholderShoppingLiveViewerRecommendLiveLabelBinding((FrameLayout) rootView, viewDivider, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
