/*
 * Wraps the short-clip label layout, a ConstraintLayout root with a text view and a background
 * view, and gives typed access to both. Both inflate overloads call bind, which checks label_text
 * and then label_background, and only then builds the binding. If either child is absent, bind
 * throws with the resource name of the first one missing.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerRecommendShortClipLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final View labelBackground;

  private ViewholderShoppingLiveViewerRecommendShortClipLabelBinding(
      @NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull View labelBackground) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelBackground = labelBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipLabelBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload has no parent, so the root is inflated without parent layout parameters and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipLabelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand when requested. When
    // attachToParent is true the parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_short_clip_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipLabelBinding bind(
      @NonNull View rootView) {
    int id;
    // Leaving this labelled block through break skips the return and falls through to the throw.
    // id still holds the lookup that failed, which lets the message name the missing view.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_background;
      View labelBackground = ViewBindings.findChildViewById(rootView, id);
      if (labelBackground == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new ViewholderShoppingLiveViewerRecommendShortClipLabelBinding((ConstraintLayout) rootView,
          labelText, labelBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
