/*
 * Wraps a layout whose root is a ConstraintLayout containing one required LinearLayout, exposed as
 * list. Inflating goes through the two-argument inflate and then bind. bind can also wrap a view
 * that was inflated elsewhere, provided that view has the same root type and child id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonInsertsListShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout list;

  private LayoutDialogCommonInsertsListShoppingLiveViewerBinding(
      @NonNull ConstraintLayout rootView, @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertsListShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertsListShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the view is added only after inflation. A null parent in that
    // case fails at addView.
    View root = inflater.inflate(R.layout.E0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertsListShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.V9;
      // The requested type is inferred from the assignment. A view found under this id but of
      // another class fails with ClassCastException rather than returning null.
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, because the cast is unchecked until
      // run time.
      return new LayoutDialogCommonInsertsListShoppingLiveViewerBinding((ConstraintLayout) rootView,
          list);
    }
    // getResourceName turns the int id into its full resource name for the message. It throws if
    // the id is not in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
