/*
 * Wraps one row of the keyword ranking list. Its ConstraintLayout root holds a rank icon and two
 * AppCompat text views, which are exposed as typed fields. Both inflate overloads call bind. bind
 * looks up the icon, then the primary text, then the secondary text, and it throws as soon as one
 * of them is missing. The exception names the missing view by its resource name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView rankIcon;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final AppCompatTextView secondaryText;

  private ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView rankIcon,
      @NonNull AppCompatTextView primaryText, @NonNull AppCompatTextView secondaryText) {
    this.rootView = rootView;
    this.rankIcon = rankIcon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed here, so the root is inflated without parent layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only, and the root is added to it by hand when
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_standby_keyword_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding bind(
      @NonNull View rootView) {
    int id;
    // On a break, id still holds the lookup that returned null. The message below therefore names
    // that view, in the order keyword_ranking_icon, keyword_ranking_primary_text,
    // keyword_ranking_secondary_text.
    missingId: {
      id = R.id.keyword_ranking_icon;
      ImageView rankIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon == null) {
        break missingId;
      }

      id = R.id.keyword_ranking_primary_text;
      // The result is assigned to AppCompatTextView. A view with this id that is some other class
      // throws ClassCastException here rather than being treated as missing.
      AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.keyword_ranking_secondary_text;
      AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding(
          (ConstraintLayout) rootView, rankIcon, primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
