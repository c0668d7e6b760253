/*
 * Wraps the recent-keyword row. Its ConstraintLayout root holds an AppCompat icon and an AppCompat
 * text view, and both are exposed as typed fields. Each inflate overload inflates the layout and
 * hands the root to bind. bind looks up the icon and then the text, and builds the binding only if
 * both are found. Otherwise it throws, naming the first missing id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView keywordText;

  private ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding(
      @NonNull ConstraintLayout rootView, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView keywordText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.keywordText = keywordText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, and it is added to the parent below only when
    // attachToParent is true. That case requires a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_standby_recent_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding bind(
      @NonNull View rootView) {
    int id;
    // Any break out of this block jumps to the throw below. id then still holds the id whose
    // lookup returned null. recent_keyword_icon is checked before recent_keyword_text.
    missingId: {
      id = R.id.recent_keyword_icon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.recent_keyword_text;
      // The result is assigned to AppCompatTextView. A view with this id of a different class
      // throws ClassCastException rather than being reported as missing.
      AppCompatTextView keywordText = ViewBindings.findChildViewById(rootView, id);
      if (keywordText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding(
          (ConstraintLayout) rootView, iconImage, keywordText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
