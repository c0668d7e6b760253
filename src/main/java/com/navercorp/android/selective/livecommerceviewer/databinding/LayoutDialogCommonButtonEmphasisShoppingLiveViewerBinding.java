/*
 * Binds layout s0, which has a ConstraintLayout root, to typed fields for seven child views.
 * inflate inflates the layout unattached, optionally adds it to a parent, and calls bind. bind
 * finds the seven children in a fixed order. It either builds the binding from all of them or
 * throws with the resource name of the first one missing.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding implements
    ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout buttonFrame;

  /**
   * Space views draw nothing and only take up room in the layout; four are looked up here, each by
   * its own id.
   */
  @NonNull
  public final Space spaceStart;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final Space spaceEnd;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView cancelText;

  /**
   * Private, so every instance comes from bind with all seven children present.
   */
  private LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding(
      @NonNull ConstraintLayout root,
      @NonNull FrameLayout buttonFrame, @NonNull Space spaceStart,
      @NonNull Space spaceTop, @NonNull Space spaceEnd,
      @NonNull Space spaceBottom, @NonNull TextView confirmText,
      @NonNull TextView cancelText) {
    this.root = root;
    this.buttonFrame = buttonFrame;
    this.spaceStart = spaceStart;
    this.spaceTop = spaceTop;
    this.spaceEnd = spaceEnd;
    this.spaceBottom = spaceBottom;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * No parent is given, so layout_ attributes on the root are not turned into layout params and
   * the view stays detached.
   */
  @NonNull
  public static LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate's return value as the new root; with a parent, the root still
    // receives layout params generated from that parent.
    View root = inflater.inflate(R.layout.s0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Order decides which id is reported: if both ze and Be are missing, the lookups stop at ze,
    // so the message names ze.
    missingId: {
      id = R.id.L8;
      FrameLayout buttonFrame = ViewBindings.findChildViewById(rootView, id);
      if (buttonFrame == null) {
        break missingId;
      }

      id = R.id.ye;
      Space spaceStart = ViewBindings.findChildViewById(rootView, id);
      if (spaceStart == null) {
        break missingId;
      }

      id = R.id.ze;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.Ae;
      Space spaceEnd = ViewBindings.findChildViewById(rootView, id);
      if (spaceEnd == null) {
        break missingId;
      }

      id = R.id.Be;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.Wh;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.qi;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding((ConstraintLayout) rootView,
          buttonFrame, spaceStart, spaceTop, spaceEnd, spaceBottom, confirmText, cancelText);
    }
    // On the break path, id equals the last id assigned, which is that of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
