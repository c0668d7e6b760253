/*
 * Binds the web view controller layout: a ConstraintLayout root holding a nested ConstraintLayout,
 * a plain border View and four ImageView controls named close, next, prev and refresh. Callers use
 * either inflate overload, or call bind on a tree they already have. bind is the only place that
 * resolves the six children and calls the private constructor. Every lookup must succeed before
 * construction, so all public fields stay non-null for the life of the binding.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutWebviewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutPrevNext;

  @NonNull
  public final View viewBorder;

  @NonNull
  public final ImageView viewWebviewClose;

  @NonNull
  public final ImageView viewWebviewNext;

  @NonNull
  public final ImageView viewWebviewPrev;

  @NonNull
  public final ImageView viewWebviewRefresh;

  @NonNull
  public static LayoutWebviewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebviewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, when present, only shapes the layout params; the view
    // joins the parent through addView only when attachToParent is true, and the binding always
    // wraps the inflated view.
    View root = inflater.inflate(R.layout.layout_webview_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private LayoutWebviewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutPrevNext, @NonNull View viewBorder,
      @NonNull ImageView viewWebviewClose, @NonNull ImageView viewWebviewNext,
      @NonNull ImageView viewWebviewPrev, @NonNull ImageView viewWebviewRefresh) {
    this.rootView = rootView;
    this.layoutPrevNext = layoutPrevNext;
    this.viewBorder = viewBorder;
    this.viewWebviewClose = viewWebviewClose;
    this.viewWebviewNext = viewWebviewNext;
    this.viewWebviewPrev = viewWebviewPrev;
    this.viewWebviewRefresh = viewWebviewRefresh;
  }

  @NonNull
  public static LayoutWebviewControllerBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported after leaving the block.
    int id;
    missingId: {
      id = R.id.layout_prev_next;
      // The six lookups run in a fixed order and each one overwrites id before searching. When
      // several views are missing, the exception names the earliest in this sequence; for example,
      // layout_prev_next is reported before view_border.
      ConstraintLayout layoutPrevNext = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrevNext == null) {
        break missingId;
      }

      id = R.id.view_border;
      // viewBorder is typed as a plain View, so any widget carrying this id passes the lookup. The
      // ImageView lookups below fail with ClassCastException if their ids point at another widget
      // type.
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      id = R.id.view_webview_close;
      ImageView viewWebviewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewWebviewClose == null) {
        break missingId;
      }

      id = R.id.view_webview_next;
      ImageView viewWebviewNext = ViewBindings.findChildViewById(rootView, id);
      if (viewWebviewNext == null) {
        break missingId;
      }

      id = R.id.view_webview_prev;
      ImageView viewWebviewPrev = ViewBindings.findChildViewById(rootView, id);
      if (viewWebviewPrev == null) {
        break missingId;
      }

      id = R.id.view_webview_refresh;
      ImageView viewWebviewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (viewWebviewRefresh == null) {
        break missingId;
      }

      // The root cast requires the top element to be a ConstraintLayout; a tree with these ids
      // under a different root type throws ClassCastException.
      return new LayoutWebviewControllerBinding((ConstraintLayout) rootView, layoutPrevNext,
          viewBorder, viewWebviewClose, viewWebviewNext, viewWebviewPrev, viewWebviewRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
