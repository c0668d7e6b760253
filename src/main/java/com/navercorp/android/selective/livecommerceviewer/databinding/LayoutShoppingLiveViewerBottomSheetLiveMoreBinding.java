/*
 * Holds typed references to the views of an inflated live more menu, so callers reach its rows,
 * option labels and sub-list through fields instead of by id. Both inflate overloads create the
 * views from the layout resource and hand the root to bind. bind can also wrap a tree that was
 * inflated elsewhere. bind resolves the ids in a fixed order and then either builds the instance
 * through the private constructor or throws with the name of the first id it could not find. Every
 * reference is final, so each one points at the same view for the life of the binding.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the layout_shopping_live_viewer_bottom_sheet_live_more layout (the live more menu): share, subtitle, resolution, real-time mode and report rows and the option sub-list.
 */
public final class LayoutShoppingLiveViewerBottomSheetLiveMoreBinding implements ViewBinding {
  /**
   * Root of the bound tree, private and reachable only through getRoot. bind casts the view it is
   * given to LinearLayout, so a layout with a different root type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field here is final and non-null, because bind only reaches the constructor
   * after every lookup has returned a view.
   */
  @NonNull
  public final TextView tvMore;

  @NonNull
  public final ConstraintLayout layoutShare;

  @NonNull
  public final ConstraintLayout layoutSubtitle;

  @NonNull
  public final TextView tvSubtitleOption;

  @NonNull
  public final ConstraintLayout layoutResolution;

  @NonNull
  public final TextView tvResolutionOption;

  @NonNull
  public final ConstraintLayout layoutRealTimeMode;

  @NonNull
  public final TextView tvRealTimeMode;

  @NonNull
  public final TextView tvRealTimeOption;

  @NonNull
  public final ConstraintLayout layoutReport;

  @NonNull
  public final RecyclerView rvSubList;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor only stores the references.
   */
  private LayoutShoppingLiveViewerBottomSheetLiveMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMore, @NonNull ConstraintLayout layoutShare, @NonNull ConstraintLayout layoutSubtitle, @NonNull TextView tvSubtitleOption, @NonNull ConstraintLayout layoutResolution, @NonNull TextView tvResolutionOption, @NonNull ConstraintLayout layoutRealTimeMode, @NonNull TextView tvRealTimeMode, @NonNull TextView tvRealTimeOption, @NonNull ConstraintLayout layoutReport, @NonNull RecyclerView rvSubList) {
    this.rootView = rootView;
    this.tvMore = tvMore;
    this.layoutShare = layoutShare;
    this.layoutSubtitle = layoutSubtitle;
    this.tvSubtitleOption = tvSubtitleOption;
    this.layoutResolution = layoutResolution;
    this.tvResolutionOption = tvResolutionOption;
    this.layoutRealTimeMode = layoutRealTimeMode;
    this.tvRealTimeMode = tvRealTimeMode;
    this.tvRealTimeOption = tvRealTimeOption;
    this.layoutReport = layoutReport;
    this.rvSubList = rvSubList;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, ready to be placed as content or added
   * to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root has no parent-generated layout params
   * until a caller adds it somewhere.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetLiveMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent for layout params and attaches by hand only when asked. parent must be non-null
   * whenever attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetLiveMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, then calling addView below, keeps the returned view the inflated root
    // itself. With true, LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.layout_shopping_live_viewer_bottom_sheet_live_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated tree. It looks up the ids one at a time in this order and stops at
   * the first view that is absent.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetLiveMoreBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the exception can name exactly
    // the id that failed.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return. The label and the
    // later String local can both be called missingId because Java keeps labels in a separate
    // namespace.
    missingId: {
      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.layoutShare;
      ConstraintLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.layoutSubtitle;
      ConstraintLayout layoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSubtitleOption;
      TextView tvSubtitleOption = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleOption == null) {
        break missingId;
      }

      id = R.id.layoutResolution;
      ConstraintLayout layoutResolution = ViewBindings.findChildViewById(rootView, id);
      if (layoutResolution == null) {
        break missingId;
      }

      id = R.id.tvResolutionOption;
      TextView tvResolutionOption = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionOption == null) {
        break missingId;
      }

      id = R.id.layoutRealTimeMode;
      ConstraintLayout layoutRealTimeMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutRealTimeMode == null) {
        break missingId;
      }

      id = R.id.tvRealTimeMode;
      TextView tvRealTimeMode = ViewBindings.findChildViewById(rootView, id);
      if (tvRealTimeMode == null) {
        break missingId;
      }

      id = R.id.tvRealTimeOption;
      TextView tvRealTimeOption = ViewBindings.findChildViewById(rootView, id);
      if (tvRealTimeOption == null) {
        break missingId;
      }

      id = R.id.layoutReport;
      ConstraintLayout layoutReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutReport == null) {
        break missingId;
      }

      id = R.id.rvSubList;
      RecyclerView rvSubList = ViewBindings.findChildViewById(rootView, id);
      if (rvSubList == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have succeeded. The cast assumes the root view is a
      // LinearLayout.
      return new LayoutShoppingLiveViewerBottomSheetLiveMoreBinding((LinearLayout) rootView, tvMore, layoutShare, layoutSubtitle, tvSubtitleOption, layoutResolution, tvResolutionOption, layoutRealTimeMode, tvRealTimeMode, tvRealTimeOption, layoutReport, rvSubList);
    }
    // Turns the numeric id into its package:type/entry resource name. A missing layoutReport, for
    // example, is reported as an id/layoutReport entry rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException with the resolved name appended, so a layout that
    // lacks a required id fails at bind time instead of at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
