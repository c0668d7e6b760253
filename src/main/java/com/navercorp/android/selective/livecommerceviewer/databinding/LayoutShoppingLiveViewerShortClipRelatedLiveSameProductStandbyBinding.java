/*
 * Binds a layout with a Group helper, a thumbnail, two text views and a divider to typed fields.
 * Instances come from inflate, which inflates the layout resource and hands it to bind, or from
 * bind on an existing view. bind looks up the five children in a fixed order and builds the object
 * only when all of them exist. The first missing one ends the lookup and is reported by resource
 * name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A ConstraintLayout Group references other views but is not their parent. It is still found as
   * its own child under the root.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView statusText;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  private LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding(
      @NonNull ConstraintLayout root, @NonNull Group contentGroup,
      @NonNull AppCompatImageView thumbnailImage,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView statusText, @NonNull View dividerView) {
    this.root = root;
    this.contentGroup = contentGroup;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.statusText = statusText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is used for layout params during inflation, but the view is attached separately, and
   * only when attachToParent is true. A null parent is not allowed in that case.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.N2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.j4;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.i5;
      AppCompatImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.hj;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tj;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // For example, if the first four lookups succeed and this one fails, the exception names
      // R.id.Fk and no binding is made.
      id = R.id.Fk;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, so a root that is not a
      // ConstraintLayout fails with ClassCastException at this point.
      return new LayoutShoppingLiveViewerShortClipRelatedLiveSameProductStandbyBinding((ConstraintLayout) rootView,
          contentGroup, thumbnailImage, titleText, statusText, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
