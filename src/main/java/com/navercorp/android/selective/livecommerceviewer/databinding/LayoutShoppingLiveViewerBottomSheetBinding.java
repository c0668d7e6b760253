/*
 * Holds the bottom sheet layout's root FrameLayout together with its contentLayout child. Both
 * inflate overloads build the view tree and pass it to bind. bind finds contentLayout and throws
 * at once when the layout lacks it.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the layout_shopping_live_viewer_bottom_sheet layout (the bottom sheet; its content layout is added into contentLayout): its contentLayout.
 */
public final class LayoutShoppingLiveViewerBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  private LayoutShoppingLiveViewerBottomSheetBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards, yet parent still supplies its
    // layout params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_shopping_live_viewer_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a missing view break out to the error below with id still set.
    missingId: {
      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new LayoutShoppingLiveViewerBottomSheetBinding((FrameLayout) rootView, contentLayout);
    }
    // getResourceName gives the full name of the missing id, so the message names the view that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
