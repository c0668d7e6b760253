/*
 * Binds the chat layout, a ConstraintLayout root with two image views, an inner ConstraintLayout,
 * a RecyclerView and a text view. inflate creates the tree from layout Z0 and passes it to bind.
 * bind resolves the five children by id in a fixed order and either returns a binding holding all
 * of them or throws NullPointerException naming the first id it could not find. The fields are
 * final and set once in the private constructor, so a binding always points at the views of the
 * tree it was built from.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final AppCompatTextView textView;

  private LayoutShoppingLiveChatBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout container,
      @NonNull ImageView firstImageView,
      @NonNull RecyclerView recyclerView,
      @NonNull ImageView secondImageView,
      @NonNull AppCompatTextView textView) {
    this.root = root;
    this.container = container;
    this.firstImageView = firstImageView;
    this.recyclerView = recyclerView;
    this.secondImageView = secondImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveChatBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params generated from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.Z0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveChatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Children are found in the order q5, H6, m8, Hc, rh, which is not the constructor's order, so
    // if both m8 and rh are absent the exception names m8.
    missingId: {
      id = R.id.q5;
      ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.H6;
      ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      id = R.id.m8;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.Hc;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rh;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a ConstraintLayout; any other root type fails
      // here with ClassCastException after all children were found.
      return new LayoutShoppingLiveChatBinding((ConstraintLayout) rootView, container, firstImageView,
          recyclerView, secondImageView, textView);
    }
    // getResourceName turns the numeric id into its full resource name for the message; the
    // exception type is NullPointerException even though the cause is a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
