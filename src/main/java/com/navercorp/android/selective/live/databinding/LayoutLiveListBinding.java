/*
 * Binds the views of the live-list layout to typed fields, so callers can reach them without doing
 * their own lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * resolves each required child by id in a fixed order and fails on the first id it cannot find.
 * bind can also be called directly on a tree inflated elsewhere. The resulting object only holds
 * references, and getRoot returns the same view that was bound.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.view.MaxHeightRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveListBinding implements ViewBinding {
  /**
   * This is the same object as layoutLiveListView, because bind casts the root once and passes it
   * for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final ConstraintLayout layoutLiveList;

  @NonNull
  public final ConstraintLayout layoutLiveListView;

  @NonNull
  public final MaxHeightRecyclerView rcvLiveList;

  @NonNull
  public final TextView tvAddReserveLive;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private LayoutLiveListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull ConstraintLayout layoutLiveList,
      @NonNull ConstraintLayout layoutLiveListView,
      @NonNull MaxHeightRecyclerView rcvLiveList,
      @NonNull TextView tvAddReserveLive,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.border = border;
    this.layoutLiveList = layoutLiveList;
    this.layoutLiveListView = layoutLiveListView;
    this.rcvLiveList = rcvLiveList;
    this.tvAddReserveLive = tvAddReserveLive;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, while
    // the view returned is the layout root rather than the parent. Attaching is then done by hand,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveListBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first child view that was not found.
    int id;
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.layout_live_list;
      ConstraintLayout layoutLiveList = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveList == null) {
        break missingId;
      }

      // The layout root carries this id, so it is taken by cast instead of being searched for. A
      // root that is not a ConstraintLayout throws ClassCastException here, after border and
      // layout_live_list were already found.
      ConstraintLayout layoutLiveListView = (ConstraintLayout) rootView;

      id = R.id.rcv_live_list;
      MaxHeightRecyclerView rcvLiveList = ViewBindings.findChildViewById(rootView, id);
      if (rcvLiveList == null) {
        break missingId;
      }

      id = R.id.tv_add_reserve_live;
      TextView tvAddReserveLive = ViewBindings.findChildViewById(rootView, id);
      if (tvAddReserveLive == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutLiveListBinding((ConstraintLayout) rootView, border, layoutLiveList,
          layoutLiveListView, rcvLiveList, tvAddReserveLive, tvDescription, tvTitle);
    }
    // Example: if border is found but layout_live_list is not, id still holds
    // R.id.layout_live_list. The message then ends with its resource name in package:type/entry
    // form, ending in id/layout_live_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
