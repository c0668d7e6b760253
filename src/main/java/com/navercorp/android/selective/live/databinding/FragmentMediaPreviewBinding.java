/*
 * Holds typed references to the twelve child views of the fragment_media_preview layout, alongside
 * its ConstraintLayout root. The inflate overloads turn the layout resource into a view tree and
 * hand it to bind. Bind looks up each child by id in a fixed order and only then builds an
 * instance through the private constructor, so every field of a returned instance is non-null. Any
 * id that bind cannot find ends the lookup with a NullPointerException naming that id, and no
 * binding is returned.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager2.widget.ViewPager2;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMediaPreviewBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot, which returns this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFilterEffectTipTriangle;

  @NonNull
  public final ConstraintLayout layoutAdd;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutTooltip;

  @NonNull
  public final View spaceBottomRight;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvBucketTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTooltip;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so the only way to get an instance is through bind, which passes only views it has
   * already checked for null.
   */
  private FragmentMediaPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline2, @NonNull ImageView ivBack,
      @NonNull ImageView ivFilterEffectTipTriangle,
      @NonNull ConstraintLayout layoutAdd,
      @NonNull ConstraintLayout layoutHeader,
      @NonNull ConstraintLayout layoutTooltip,
      @NonNull View spaceBottomRight, @NonNull TextView tvAdd,
      @NonNull TextView tvBucketTitle, @NonNull TextView tvCount,
      @NonNull TextView tvTooltip, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.ivBack = ivBack;
    this.ivFilterEffectTipTriangle = ivFilterEffectTipTriangle;
    this.layoutAdd = layoutAdd;
    this.layoutHeader = layoutHeader;
    this.layoutTooltip = layoutTooltip;
    this.spaceBottomRight = spaceBottomRight;
    this.tvAdd = tvAdd;
    this.tvBucketTitle = tvBucketTitle;
    this.tvCount = tvCount;
    this.tvTooltip = tvTooltip;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: with no parent, the root is not added anywhere and gets no layout
   * params from a container, so the caller must attach it later.
   */
  @NonNull
  public static FragmentMediaPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it.
    // attachToRoot stays false so that adding is decided below by this method's own flag.
    View root = inflater.inflate(R.layout.fragment_media_preview, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned instance refers to views already placed in
    // the parent.
    return bind(root);
  }

  /**
   * Accepts any view under which all twelve ids can be found. The root itself must be a
   * ConstraintLayout, or the cast at construction throws ClassCastException after every lookup has
   * succeeded.
   */
  @NonNull
  public static FragmentMediaPreviewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in field order, and the first id not found is the one reported. For example, a
    // tree missing both iv_back and tv_add fails naming iv_back, because it is tried second.
    missingId: {
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_filter_effect_tip_triangle;
      ImageView ivFilterEffectTipTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterEffectTipTriangle == null) {
        break missingId;
      }

      id = R.id.layout_add;
      ConstraintLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_tooltip;
      ConstraintLayout layoutTooltip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTooltip == null) {
        break missingId;
      }

      id = R.id.spaceBottomRight;
      View spaceBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottomRight == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_bucket_title;
      TextView tvBucketTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketTitle == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_tooltip;
      TextView tvTooltip = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltip == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null.
      return new FragmentMediaPreviewBinding((ConstraintLayout) rootView, guideline2, ivBack,
          ivFilterEffectTipTriangle, layoutAdd, layoutHeader, layoutTooltip, spaceBottomRight,
          tvAdd, tvBucketTitle, tvCount, tvTooltip, viewPager);
    }
    // id still holds the last id tried, which is the missing one. getResourceName turns it into a
    // name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
