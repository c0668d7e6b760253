/*
 * Holds a Space, an AppCompatTextView and a ViewStub found under a ConstraintLayout root.
 * LayoutShoppingLiveViewerLiveBinding.bind calls this bind on the view under R.id.z9, so a failure
 * here also aborts that outer bind. The class can also be used alone through inflate.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.livecommerceviewer.R;

public final class LayoutShoppingLiveViewerLiveUnderChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * bind expects the stub to be uninflated. After ViewStub.inflate the stub leaves its parent, so
   * a later bind on the same tree would not find it under R.id.Nl unless the inflated view carries
   * that id.
   */
  @NonNull
  public final ViewStub viewStub;

  private LayoutShoppingLiveViewerLiveUnderChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space space, @NonNull AppCompatTextView textView, @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.space = space;
    this.textView = textView;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUnderChatBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUnderChatBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent. The root is added before bind, so it stays
    // attached if bind throws.
    View root = inflater.inflate(R.layout.H1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUnderChatBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Ke;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.Ni;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Nl;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      // The cast is done last, so ClassCastException for a root that is not a ConstraintLayout
      // appears only once all three ids were found.
      return new LayoutShoppingLiveViewerLiveUnderChatBinding((ConstraintLayout) rootView, space,
          textView, viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
