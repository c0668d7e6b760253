/*
 * Wraps the keyword ranking indicator layout, whose ConstraintLayout root holds a single AppCompat
 * image view exposed as indicatorIcon. The inflate overloads inflate the layout and pass the root
 * to bind. bind finds the icon by id and throws with the icon's resource name if it is absent.
 * Because there is only one child, bind needs no labelled block and throws right where the lookup
 * fails.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView indicatorIcon;

  private ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding(
      @NonNull ConstraintLayout rootView, @NonNull AppCompatImageView indicatorIcon) {
    this.rootView = rootView;
    this.indicatorIcon = indicatorIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when asked. Passing attachToParent as
    // true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_standby_keyword_ranking_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding bind(
      @NonNull View rootView) {
    int id = R.id.keyword_ranking_indicator_icon;
    // The result is assigned to AppCompatImageView. A view with this id of another class throws
    // ClassCastException instead of counting as missing.
    AppCompatImageView indicatorIcon = ViewBindings.findChildViewById(rootView, id);
    if (indicatorIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout, so any other root type throws ClassCastException here.
    return new ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding((ConstraintLayout) rootView,
        indicatorIcon);
  }
}
