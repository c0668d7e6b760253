/*
 * Binds the live search allow layout to typed fields for the allow and not-allow items, their
 * check images and titles, a guide text, a divider and an inner search_allow container. inflate
 * expands layout_search_allow and passes the root to bind, which finds nine children by id in a
 * fixed order and stores them with the root in final fields. layoutLiveSearchAllow is the root
 * itself and matches getRoot, while searchAllow is a separate child.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutSearchAllowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAllowCheck;

  @NonNull
  public final ImageView ivNotAllowCheck;

  @NonNull
  public final ConstraintLayout layoutItemAllow;

  @NonNull
  public final ConstraintLayout layoutItemNotAllow;

  @NonNull
  public final ConstraintLayout layoutLiveSearchAllow;

  @NonNull
  public final ConstraintLayout searchAllow;

  @NonNull
  public final TextView tvAllowTitle;

  @NonNull
  public final TextView tvNotAllowTitle;

  @NonNull
  public final TextView tvSearchAllowGuide;

  @NonNull
  public final View viewSearchAllowDivider;

  private LayoutSearchAllowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAllowCheck, @NonNull ImageView ivNotAllowCheck,
      @NonNull ConstraintLayout layoutItemAllow, @NonNull ConstraintLayout layoutItemNotAllow,
      @NonNull ConstraintLayout layoutLiveSearchAllow, @NonNull ConstraintLayout searchAllow,
      @NonNull TextView tvAllowTitle, @NonNull TextView tvNotAllowTitle,
      @NonNull TextView tvSearchAllowGuide, @NonNull View viewSearchAllowDivider) {
    this.rootView = rootView;
    this.ivAllowCheck = ivAllowCheck;
    this.ivNotAllowCheck = ivNotAllowCheck;
    this.layoutItemAllow = layoutItemAllow;
    this.layoutItemNotAllow = layoutItemNotAllow;
    this.layoutLiveSearchAllow = layoutLiveSearchAllow;
    this.searchAllow = searchAllow;
    this.tvAllowTitle = tvAllowTitle;
    this.tvNotAllowTitle = tvNotAllowTitle;
    this.tvSearchAllowGuide = tvSearchAllowGuide;
    this.viewSearchAllowDivider = viewSearchAllowDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAllowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAllowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call so the inflater returns the layout root, not the
    // parent. Adding to the parent happens below and needs parent non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_search_allow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAllowBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id before searching; a null result breaks out with id still naming that
    // view, and views later in the order are not searched.
    missingId: {
      id = R.id.iv_allow_check;
      ImageView ivAllowCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAllowCheck == null) {
        break missingId;
      }

      id = R.id.iv_not_allow_check;
      ImageView ivNotAllowCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivNotAllowCheck == null) {
        break missingId;
      }

      id = R.id.layout_item_allow;
      ConstraintLayout layoutItemAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemAllow == null) {
        break missingId;
      }

      id = R.id.layout_item_not_allow;
      ConstraintLayout layoutItemNotAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemNotAllow == null) {
        break missingId;
      }

      // The root cast sits between the lookups of layout_item_not_allow and search_allow, so a
      // root of the wrong type is caught only after the first four children are found. A missing
      // one of those four is reported first.
      ConstraintLayout layoutLiveSearchAllow = (ConstraintLayout) rootView;

      id = R.id.search_allow;
      ConstraintLayout searchAllow = ViewBindings.findChildViewById(rootView, id);
      if (searchAllow == null) {
        break missingId;
      }

      id = R.id.tv_allow_title;
      TextView tvAllowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAllowTitle == null) {
        break missingId;
      }

      id = R.id.tv_not_allow_title;
      TextView tvNotAllowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotAllowTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_allow_guide;
      TextView tvSearchAllowGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAllowGuide == null) {
        break missingId;
      }

      id = R.id.view_search_allow_divider;
      View viewSearchAllowDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchAllowDivider == null) {
        break missingId;
      }

      // All nine children were found; the root is passed twice, as rootView and as
      // layoutLiveSearchAllow.
      return new LayoutSearchAllowBinding((ConstraintLayout) rootView, ivAllowCheck,
          ivNotAllowCheck, layoutItemAllow, layoutItemNotAllow, layoutLiveSearchAllow, searchAllow,
          tvAllowTitle, tvNotAllowTitle, tvSearchAllowGuide, viewSearchAllowDivider);
    }
    // Reached only through a break; getResourceName turns the stored id into its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
