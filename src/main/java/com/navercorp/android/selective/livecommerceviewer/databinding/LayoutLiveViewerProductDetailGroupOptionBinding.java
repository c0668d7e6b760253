/*
 * Wraps a ConstraintLayout-rooted tree from R.layout.Q0 that holds two groups, three image views,
 * a RecyclerView, a Space, two text views and a plain View. As in the other holders, both inflate
 * overloads pass the freshly inflated root to bind. bind looks up the ten children in a fixed
 * order and throws on the first one that is absent. Only the root field is private; the ten
 * children are public final fields set once.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerProductDetailGroupOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Group firstGroup;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final AppCompatImageView thumbnailView;

  /**
   * Declared as ImageView while the neighboring image fields are AppCompatImageView. The lookup
   * for R.id.l6 therefore accepts any ImageView, and the other two lookups require the AppCompat
   * type.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final RecyclerView optionList;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  /**
   * Typed as plain View, so any kind of view under R.id.lk satisfies its lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Assigns the ten children and the root with no checks; bind is its only caller, and it passes
   * only views that were found.
   */
  private LayoutLiveViewerProductDetailGroupOptionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Group firstGroup, @NonNull Group secondGroup,
      @NonNull AppCompatImageView thumbnailView,
      @NonNull ImageView iconView,
      @NonNull AppCompatImageView closeIcon,
      @NonNull RecyclerView optionList,
      @NonNull Space spacer,
      @NonNull TextView nameText,
      @NonNull TextView priceText,
      @NonNull View divider) {
    this.root = rootView;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
    this.thumbnailView = thumbnailView;
    this.iconView = iconView;
    this.closeIcon = closeIcon;
    this.optionList = optionList;
    this.spacer = spacer;
    this.nameText = nameText;
    this.priceText = priceText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLiveViewerProductDetailGroupOptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailGroupOptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that the return value is the layout root, which bind searches
    // beneath.
    View root = inflater.inflate(R.layout.Q0, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailGroupOptionBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findChildViewById is generic, so each assignment casts the found view to the declared type.
    // A view of the wrong type under a listed id makes bind throw ClassCastException instead of
    // the missing-view NullPointerException.
    missingId: {
      // The groups are checked first. If R.id.a4 and R.id.Qi are both absent, the message names
      // a4.
      id = R.id.a4;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = R.id.e4;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = R.id.x5;
      AppCompatImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.l6;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.n6;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ld;
      RecyclerView optionList = ViewBindings.findChildViewById(rootView, id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.Ne;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.Qi;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.Ri;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.lk;
      // Because the type is View, this lookup can fail only by absence, never by type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only after all ten lookups have passed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new LayoutLiveViewerProductDetailGroupOptionBinding((ConstraintLayout) rootView,
          firstGroup, secondGroup, thumbnailView, iconView, closeIcon, optionList, spacer, nameText,
          priceText, divider);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
