/*
 * Binds the loading indicator views: a Lottie animation view and two plain Views, all found
 * beneath a container the caller supplies. Here the root is a plain View. inflate adds the
 * layout's contents straight into the given parent and then binds that parent. As a result,
 * getRoot returns the caller's container, not a newly created view. bind accepts any View as root
 * and needs no cast.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingProgressbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final View vBodyClickPrevent;

  @NonNull
  public final View vTopClickPrevent;

  private LoadingProgressbarBinding(@NonNull View rootView,
      @NonNull LottieAnimationView lottieLoading, @NonNull View vBodyClickPrevent,
      @NonNull View vTopClickPrevent) {
    this.rootView = rootView;
    this.lottieLoading = lottieLoading;
    this.vBodyClickPrevent = vBodyClickPrevent;
    this.vTopClickPrevent = vTopClickPrevent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingProgressbarBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported after leaving the block.
    int id;
    missingId: {
      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.v_body_click_prevent;
      View vBodyClickPrevent = ViewBindings.findChildViewById(rootView, id);
      if (vBodyClickPrevent == null) {
        break missingId;
      }

      id = R.id.v_top_click_prevent;
      View vTopClickPrevent = ViewBindings.findChildViewById(rootView, id);
      if (vTopClickPrevent == null) {
        break missingId;
      }

      // rootView is stored as given, so when reached through inflate it is the parent container.
      return new LoadingProgressbarBinding(rootView, lottieLoading, vBodyClickPrevent,
          vTopClickPrevent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoadingProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations do not stop a null at run time, so this check fails fast with a
    // NullPointerException whose message is parent, before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater is called without an attachToRoot flag, so with a non-null parent the layout's
    // views are added inside parent; that is why bind receives parent and searches it for the
    // three ids.
    inflater.inflate(R.layout.loading_progressbar, parent);
    return bind(parent);
  }
}
