/*
 * Binds a LinearLayout root that contains two ShoppingLiveCustomDoubleTapEffectView children and
 * gives callers typed access to both. inflate inflates without attaching, adds the root to the
 * parent on request, and passes it to bind. bind looks up the two effect views by id and throws if
 * either is missing.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomDoubleTapEffectView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrismplayerDoubleTapViewShoppingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShoppingLiveCustomDoubleTapEffectView firstEffectView;

  @NonNull
  public final ShoppingLiveCustomDoubleTapEffectView secondEffectView;

  /**
   * Only bind calls this, after both effect views have been found, so neither field is ever null.
   */
  private PrismplayerDoubleTapViewShoppingBinding(
      @NonNull LinearLayout rootView,
      @NonNull ShoppingLiveCustomDoubleTapEffectView firstEffectView,
      @NonNull ShoppingLiveCustomDoubleTapEffectView secondEffectView) {
    this.rootView = rootView;
    this.firstEffectView = firstEffectView;
    this.secondEffectView = secondEffectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrismplayerDoubleTapViewShoppingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrismplayerDoubleTapViewShoppingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent. With false, the parent, if given, only shapes
    // the root's layout params.
    View root = inflater.inflate(R.layout.a4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrismplayerDoubleTapViewShoppingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id naming
    // the absent view. The first effect view is checked before the second.
    missingId: {
      id = R.id.I9;
      ShoppingLiveCustomDoubleTapEffectView firstEffectView = ViewBindings.findChildViewById(rootView, id);
      if (firstEffectView == null) {
        break missingId;
      }

      id = R.id.Wc;
      ShoppingLiveCustomDoubleTapEffectView secondEffectView = ViewBindings.findChildViewById(rootView, id);
      if (secondEffectView == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if bind is given a root of another type.
      return new PrismplayerDoubleTapViewShoppingBinding((LinearLayout) rootView, firstEffectView,
          secondEffectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
