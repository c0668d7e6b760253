/*
 * Holds typed references to the message text, divider view and inner ConstraintLayout of layout
 * R.layout.V2. inflate and inflateAndAttach create the tree and pass its root to bind. bind looks
 * up the three children in order and throws NullPointerException naming the first ID it cannot
 * find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerViewNudgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView messageText;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  /**
   * A child found by ID, a separate object from the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout nudgeLayout;

  private LayoutShoppingLiveViewerViewNudgeBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView messageText,
      @NonNull View dividerView,
      @NonNull ConstraintLayout nudgeLayout) {
    this.root = root;
    this.messageText = messageText;
    this.dividerView = dividerView;
    this.nudgeLayout = nudgeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerViewNudgeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; the root is added only after inflation,
   * so the binding wraps the layout root.
   */
  @NonNull
  public static LayoutShoppingLiveViewerViewNudgeBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.V2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerViewNudgeBinding bind(
      @NonNull View rootView) {
    int id;
    // Lookup order decides the reported error: if both the divider and the nudge layout are
    // missing, id stops at R.id.el and only that ID is named.
    missingId: {
      id = R.id.bi;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.el;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.fl;
      ConstraintLayout nudgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nudgeLayout == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerViewNudgeBinding((ConstraintLayout) rootView, messageText,
          dividerView, nudgeLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
