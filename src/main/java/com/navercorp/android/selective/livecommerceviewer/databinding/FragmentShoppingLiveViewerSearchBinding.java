/*
 * Binds layout n0 to typed fields, including two nested bindings for included sub-layouts, so
 * callers reach its views directly. inflate inflates the layout unattached, optionally adds it to
 * a parent, and hands the root to bind. bind searches for twelve required children in a fixed
 * order. For each include it finds the include's root view and builds the nested binding from it
 * before moving on. The object is created only when every lookup succeeds; otherwise the first
 * missing id is reported by name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShoppingLiveViewerSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final View overlayView;

  /**
   * A ConstraintLayout found among the root's descendants, separate from the root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds a binding object, not a view; the included layout's views are reached through this
   * binding's own members.
   */
  @NonNull
  public final LayoutShoppingLiveViewerSearchResultBinding resultBinding;

  @NonNull
  public final LayoutShoppingLiveViewerSearchStandbyBinding standbyBinding;

  @NonNull
  public final Space bottomSpace;

  /**
   * Space draws nothing and only occupies room in the layout.
   */
  @NonNull
  public final Space spaceForStatusBar;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final View layoutSearchDivider;

  /**
   * Takes the nested bindings already built, so the fields hold bindings rather than the raw
   * include roots.
   */
  private FragmentShoppingLiveViewerSearchBinding(@NonNull ConstraintLayout root,
      @NonNull EditText searchInput, @NonNull ImageView clearButton,
      @NonNull ImageView backButton, @NonNull ImageView micButton,
      @NonNull View overlayView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LayoutShoppingLiveViewerSearchResultBinding resultBinding,
      @NonNull LayoutShoppingLiveViewerSearchStandbyBinding standbyBinding,
      @NonNull Space bottomSpace,
                                                    @NonNull Space spaceForStatusBar,
                                                    @NonNull ImageView ivSearch,
                                                    @NonNull View layoutSearchDivider) {
    this.root = root;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
    this.backButton = backButton;
    this.micButton = micButton;
    this.overlayView = overlayView;
    this.contentLayout = contentLayout;
    this.resultBinding = resultBinding;
    this.standbyBinding = standbyBinding;
    this.bottomSpace = bottomSpace;
    this.spaceForStatusBar = spaceForStatusBar;
    this.ivSearch = ivSearch;
    this.layoutSearchDivider = layoutSearchDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentShoppingLiveViewerSearchBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingLiveViewerSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that inflate returns the new root itself; attaching is
    // done separately, and only when asked.
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingLiveViewerSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookups run top to bottom and stop at the first null, so whenever the block is left by
    // break, id is always the id that was not found.
    missingId: {
      id = R.id.n3;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.P6;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.X6;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.n7;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.h9;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.i9;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // An include is first located by its own id as a plain View; this null check covers only the
      // include's root, not the views inside it.
      id = R.id.j9;
      View resultBinding = ViewBindings.findChildViewById(rootView, id);
      if (resultBinding == null) {
        break missingId;
      }
      // Bound right away, before the remaining lookups, so the nested binding exists before
      // bottomSpace is searched; the nested bind runs outside this block's break handling.
      LayoutShoppingLiveViewerSearchResultBinding binding_resultBinding = LayoutShoppingLiveViewerSearchResultBinding.bind(resultBinding);

      id = R.id.k9;
      View standbyBinding = ViewBindings.findChildViewById(rootView, id);
      if (standbyBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerSearchStandbyBinding binding_standbyBinding = LayoutShoppingLiveViewerSearchStandbyBinding.bind(standbyBinding);

      id = R.id.Ge;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      // Order decides which id is reported: if both ivSearch and layoutSearchDivider are absent,
      // the message names ivSearch.
      id = R.id.spaceForStatusBar;
      Space spaceForStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (spaceForStatusBar == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutSearchDivider;
      View layoutSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchDivider == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so bind requires a ConstraintLayout root even when all
      // twelve children are present.
      return new FragmentShoppingLiveViewerSearchBinding((ConstraintLayout) rootView, searchInput,
          clearButton, backButton, micButton, overlayView, contentLayout, binding_resultBinding,
          binding_standbyBinding, bottomSpace,
              spaceForStatusBar, ivSearch, layoutSearchDivider);
    }
    // Reached only through break, with id set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
