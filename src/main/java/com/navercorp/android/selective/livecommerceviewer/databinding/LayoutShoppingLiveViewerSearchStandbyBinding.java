/*
 * Binds a search standby screen's views from one inflated layout, so callers reach them through
 * typed final fields instead of repeated lookups. Either inflate overload creates the view tree
 * and hands it to bind, or a caller passes an already inflated tree straight to bind. bind looks
 * up fourteen child views by id in a fixed order and builds the object only when all of them are
 * present. A missing view stops binding with a NullPointerException naming that id, so a returned
 * binding never holds a null field.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerSearchStandbyBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept private and exposed through getRoot. bind casts the
   * passed view to ConstraintLayout, so the root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout middleLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatTextView searchText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Only bind calls this, after checking every view, so each argument reaches its field non-null.
   * The fields hold the same view objects found in the tree.
   */
  private LayoutShoppingLiveViewerSearchStandbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout topLayout, @NonNull ConstraintLayout middleLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView resultList, @NonNull Space spacer, @NonNull TabLayout tabs,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView emptyText,
      @NonNull AppCompatTextView searchText, @NonNull TextView countText,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.resultList = resultList;
    this.spacer = spacer;
    this.tabs = tabs;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyText = emptyText;
    this.searchText = searchText;
    this.countText = countText;
    this.loadingAnimation = loadingAnimation;
    this.pager = pager;
  }

  /**
   * Returns the view passed to bind, which is what a caller adds to a parent when it inflated
   * without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes get no parent to
   * resolve against, and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSearchStandbyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false and adds the root by hand when asked. The parent is
   * still passed so the root's layout attributes produce layout params that match that parent. If
   * attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSearchStandbyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.E2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so the lookups search the same tree whether or not it was
    // attached.
    return bind(root);
  }

  /**
   * Resolves each required child by id. The cast in the final step throws ClassCastException if
   * rootView is not a ConstraintLayout.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSearchStandbyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step first stores its id in the shared local id, so when a lookup returns null the
    // break leaves id pointing at that view. For example, if tabs is absent, the first six lookups
    // succeed, the message names the tabs id, and the later views are never searched.
    missingId: {
      id = R.id.x8;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.y8;
      ConstraintLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.V8;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.W8;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.od;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.Fe;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.vf;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pg;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Dh;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Hi;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.jj;
      AppCompatTextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.Mj;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.Pk;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.kl;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null.
      return new LayoutShoppingLiveViewerSearchStandbyBinding((ConstraintLayout) rootView, topLayout,
          middleLayout, bottomLayout, contentLayout, resultList, spacer, tabs, titleText,
          subtitleText, emptyText, searchText, countText, loadingAnimation, pager);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // exception type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
