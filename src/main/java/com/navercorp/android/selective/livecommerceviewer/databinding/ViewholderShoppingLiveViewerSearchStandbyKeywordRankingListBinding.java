/*
 * Wraps the keyword ranking list layout, whose root view is itself a RecyclerView. That same view
 * is exposed both as the root and as keywordList. bind does no child lookup; it checks only that a
 * root was given and casts the root.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView keywordList;

  private ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding(
      @NonNull RecyclerView rootView, @NonNull RecyclerView keywordList) {
    this.rootView = rootView;
    this.keywordList = keywordList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters, and attaching is done by hand below. When
    // attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_standby_keyword_ranking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding bind(
      @NonNull View rootView) {
    // This is the only failure check in bind. A null root throws with the message rootView rather
    // than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root itself, not a child found by id. The root must be a RecyclerView, or
    // this cast throws ClassCastException.
    RecyclerView keywordList = (RecyclerView) rootView;

    // rootView and keywordList end up referring to the same object.
    return new ViewholderShoppingLiveViewerSearchStandbyKeywordRankingListBinding((RecyclerView) rootView,
        keywordList);
  }
}
