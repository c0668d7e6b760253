/*
 * Holds the root ConstraintLayout of the card's live status area and the four ConstraintLayouts
 * nested inside it. LayoutShoppingLiveViewerCardLiveBinding.bind calls bind directly on its
 * typeStatusSection view, and inflate here is for standalone use. bind checks the four ids in a
 * fixed order and throws with the name of the first one it cannot find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the layout_shopping_live_viewer_card_live_status layout (the card live's status overlays):
 * temporaryLayout, refreshLayout, finishLayout, blindLayout.
 */
public final class LayoutShoppingLiveViewerCardLiveStatusBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. The cast in bind requires the layout's top element, or the
   * include root it is bound from, to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four public layouts are final and non-null once bind returns. Their visibility is left to
   * callers.
   */
  @NonNull
  public final ConstraintLayout temporaryLayout;

  @NonNull
  public final ConstraintLayout refreshLayout;

  @NonNull
  public final ConstraintLayout finishLayout;

  @NonNull
  public final ConstraintLayout blindLayout;

  /**
   * Reached only from bind after every lookup has passed. It stores the five references and
   * nothing else.
   */
  private LayoutShoppingLiveViewerCardLiveStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout temporaryLayout, @NonNull ConstraintLayout refreshLayout,
      @NonNull ConstraintLayout finishLayout, @NonNull ConstraintLayout blindLayout) {
    this.rootView = rootView;
    this.temporaryLayout = temporaryLayout;
    this.refreshLayout = refreshLayout;
    this.finishLayout = finishLayout;
    this.blindLayout = blindLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardLiveStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardLiveStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the status root itself. Attaching to
    // parent happens below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_shopping_live_viewer_card_live_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Called on an inflated status tree, or on the typeStatusSection view of the live card. The
   * lookups run in the order temporary, refresh, finish, blind.
   */
  @NonNull
  public static LayoutShoppingLiveViewerCardLiveStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup stores its id first, so a break leaves the exact failing id for the error
      // message.
      id = R.id.temporaryLayout;
      ConstraintLayout temporaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (temporaryLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      ConstraintLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.finishLayout;
      ConstraintLayout finishLayout = ViewBindings.findChildViewById(rootView, id);
      if (finishLayout == null) {
        break missingId;
      }

      id = R.id.blindLayout;
      ConstraintLayout blindLayout = ViewBindings.findChildViewById(rootView, id);
      if (blindLayout == null) {
        break missingId;
      }

      // Runs only when all four layouts were found. The root is cast to ConstraintLayout here.
      return new LayoutShoppingLiveViewerCardLiveStatusBinding((ConstraintLayout) rootView,
          temporaryLayout, refreshLayout, finishLayout, blindLayout);
    }
    // Reports the missing id by its resource name, for example its id/blindLayout entry, and
    // throws before any binding exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
