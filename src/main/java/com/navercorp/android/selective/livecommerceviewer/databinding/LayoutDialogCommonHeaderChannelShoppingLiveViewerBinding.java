/*
 * Binds a header layout with a LinearLayout root that holds an icon and a title, both typed as
 * AppCompat widgets. The inflate overloads share one path: inflate detached, optionally add to a
 * parent, then bind. bind finds the icon before the title and throws on the first absent one,
 * naming it by resource name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView headerIcon;

  @NonNull
  public final AppCompatTextView headerTitle;

  private LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding(
      @NonNull LinearLayout rootView,
      @NonNull AppCompatImageView headerIcon,
      @NonNull AppCompatTextView headerTitle) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The three-argument form is the only one that can attach. With attachToParent false, parent may
   * be null and only guides layout params.
   */
  @NonNull
  public static LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.w0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // Lookups run icon first, then title. If both are missing, the error names the icon's id,
    // because the search stops at the first failure.
    missingId: {
      id = R.id.p7;
      AppCompatImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.Hj;
      // The title is found by the same id that LayoutDialogCommonHeaderShoppingLiveViewerBinding
      // uses, but here it is typed as AppCompatTextView. The view at that id must be that type.
      AppCompatTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, unlike the FrameLayout-rooted dialog bindings in
      // this package.
      return new LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding((LinearLayout) rootView,
          headerIcon, headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
