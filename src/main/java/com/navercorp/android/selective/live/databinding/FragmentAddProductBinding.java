/*
 * Wraps the fragment_add_product layout, exposing its fragment_layout FrameLayout, the root
 * ConstraintLayout again as layoutAddProductView, and a nested ViewLivePipContainerBinding for the
 * pip container. bind checks fragment_layout first, then the container, and passes the found
 * container view to ViewLivePipContainerBinding.bind so it is reached through its own binding.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAddProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final ConstraintLayout layoutAddProductView;

  @NonNull
  public final ViewLivePipContainerBinding viewLivePipContainer;

  private FragmentAddProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentLayout,
      @NonNull ConstraintLayout layoutAddProductView,
      @NonNull ViewLivePipContainerBinding viewLivePipContainer) {
    this.rootView = rootView;
    this.fragmentLayout = fragmentLayout;
    this.layoutAddProductView = layoutAddProductView;
    this.viewLivePipContainer = viewLivePipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddProductBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      // This alias is the root itself and is taken before the container lookup, so it can never be
      // the cause of a failure.
      ConstraintLayout layoutAddProductView = (ConstraintLayout) rootView;

      id = R.id.view_live_pip_container;
      // Found as a plain View because the next step wraps it in its own binding; a null result
      // jumps to the failure path with id still set to R.id.view_live_pip_container.
      View viewLivePipContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewLivePipContainer == null) {
        break missingId;
      }
      ViewLivePipContainerBinding binding_viewLivePipContainer = ViewLivePipContainerBinding.bind(viewLivePipContainer);

      return new FragmentAddProductBinding((ConstraintLayout) rootView, fragmentLayout,
          layoutAddProductView, binding_viewLivePipContainer);
    }
    // id is whichever lookup was last assigned before the break: fragment_layout or
    // view_live_pip_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
