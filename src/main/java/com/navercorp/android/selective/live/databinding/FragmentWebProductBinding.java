/*
 * Gives typed access to the views of the web product fragment layout. That layout includes a
 * nested layout, which gets its own binding object. Callers get an instance from an inflate
 * overload, which passes the new root to bind, or from bind on a root that is already inflated.
 * bind resolves each required child in order and fails fast by throwing. The included web view
 * layout is bound through LayoutLiveWebviewBinding.bind, so its inner views are checked as part of
 * this binding.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.addproduct.newweb.EditUrlView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The binding stays valid only while its views belong to the tree that was passed to bind.
 */
public final class FragmentWebProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final TextView btnRegisterItem;

  @NonNull
  public final EditUrlView euvUrl;

  @NonNull
  public final ConstraintLayout layoutWebBottomMenu;

  /**
   * The root itself, not a looked-up child; getRoot returns the same object.
   */
  @NonNull
  public final ConstraintLayout layoutWebProductView;

  /**
   * Holds a binding object, not a view: the included layout's root is found here first and then
   * handed to LayoutLiveWebviewBinding.bind.
   */
  @NonNull
  public final LayoutLiveWebviewBinding layoutWebview;

  @NonNull
  public final View viewDimmed;

  @NonNull
  public final LottieAnimationView viewLoading;

  /**
   * Private, so every instance goes through bind's null checks.
   */
  private FragmentWebProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnClose,
      @NonNull ImageView btnForward, @NonNull ImageView btnRefresh,
      @NonNull TextView btnRegisterItem, @NonNull EditUrlView euvUrl,
      @NonNull ConstraintLayout layoutWebBottomMenu,
      @NonNull ConstraintLayout layoutWebProductView,
      @NonNull LayoutLiveWebviewBinding layoutWebview,
      @NonNull View viewDimmed,
      @NonNull LottieAnimationView viewLoading) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnForward = btnForward;
    this.btnRefresh = btnRefresh;
    this.btnRegisterItem = btnRegisterItem;
    this.euvUrl = euvUrl;
    this.layoutWebBottomMenu = layoutWebBottomMenu;
    this.layoutWebProductView = layoutWebProductView;
    this.layoutWebview = layoutWebview;
    this.viewDimmed = viewDimmed;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is this layout's root; any attaching
    // is done by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_web_product, parent, false);
    if (attachToParent) {
      // Attaching comes before binding, so a missing view still throws after root has joined
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebProductBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID so the exception can name it.
    int id;
    missingId: {
      // The first lookup to return null ends the block, and the exception names only that ID.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_register_item;
      TextView btnRegisterItem = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterItem == null) {
        break missingId;
      }

      id = R.id.euv_url;
      EditUrlView euvUrl = ViewBindings.findChildViewById(rootView, id);
      if (euvUrl == null) {
        break missingId;
      }

      id = R.id.layout_web_bottom_menu;
      ConstraintLayout layoutWebBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebBottomMenu == null) {
        break missingId;
      }

      // The root is cast here rather than found by ID; a root that is not a ConstraintLayout
      // throws ClassCastException before layout_webview is looked up.
      ConstraintLayout layoutWebProductView = (ConstraintLayout) rootView;

      id = R.id.layout_webview;
      // Looked up as a plain View because the fields come from the nested binding, not from this
      // view's own type.
      View layoutWebview = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebview == null) {
        break missingId;
      }
      // Called only after the null check above, so the nested bind never gets a null root; any
      // failure inside it propagates out of this method.
      LayoutLiveWebviewBinding binding_layoutWebview = LayoutLiveWebviewBinding.bind(layoutWebview);

      id = R.id.view_dimmed;
      View viewDimmed = ViewBindings.findChildViewById(rootView, id);
      if (viewDimmed == null) {
        break missingId;
      }

      id = R.id.view_loading;
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the nested binding is stored in place of the
      // raw included view.
      return new FragmentWebProductBinding((ConstraintLayout) rootView, btnBack, btnClose,
          btnForward, btnRefresh, btnRegisterItem, euvUrl, layoutWebBottomMenu,
          layoutWebProductView, binding_layoutWebview, viewDimmed, viewLoading);
    }
    // Reached only through a break; id is the ID that failed, and getResourceName expands it to
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
