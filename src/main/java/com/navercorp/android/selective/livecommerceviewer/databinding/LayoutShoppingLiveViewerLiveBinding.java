/*
 * Wraps an inflated layout whose root is a ConstraintLayout and exposes its child views and the
 * bindings of its included sub-layouts as final public fields. Control flows from inflate to bind
 * to the private constructor. inflate builds the view tree. bind looks up each required id below
 * the root in a fixed order, hands included sub-layouts to their own bind methods, and only then
 * builds the object. If a lookup returns null, bind stops at that id and throws a
 * NullPointerException naming it, so a returned instance has every field non-null. Instances hold
 * references only and keep no other state.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSubtitleTextview;
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

/**
 * Read-only holder: every field is final and set once by the private constructor. The object
 * therefore mirrors the tree as it was at bind time, and views later added, removed or replaced
 * under the root are not reflected in these fields.
 */
public final class LayoutShoppingLiveViewerLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LayoutShoppingLiveCenterBannerBinding shoppingLiveCenterBannerBinding;

  @NonNull
  public final LayoutShoppingLiveViewerCouponIconBinding shoppingLiveCouponIconBinding;

  @NonNull
  public final LayoutShoppingLiveViewerHeaderBinding shoppingLiveHeaderBinding;

  @NonNull
  public final LayoutShoppingLiveChatBinding shoppingLiveChatBinding;

  @NonNull
  public final LayoutShoppingLiveChatEditBinding shoppingLiveChatEditBinding;

  @NonNull
  public final LayoutLiveLikeLottieShoppingBinding shoppingLiveLikeLottieBinding;

  @NonNull
  public final LayoutLiveViewerStatusBinding shoppingLiveViewerStatusBinding;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Built by LayoutShoppingLiveViewerLiveUnderChatBinding.bind on the view found under R.id.z9.
   * That bind also requires this view to be a ConstraintLayout holding R.id.Ke, R.id.Ni and
   * R.id.Nl.
   */
  @NonNull
  public final LayoutShoppingLiveViewerLiveUnderChatBinding shoppingLiveUnderChatBinding;

  /**
   * Built by LayoutShoppingLiveViewerLiveUserActionBinding.bind on the view under R.id.A9. That
   * bind in turn binds a further nested layout under R.id.B9 and a ViewStub under R.id.Xl.
   */
  @NonNull
  public final LayoutShoppingLiveViewerLiveUserActionBinding shoppingLiveUserActionBinding;

  @NonNull
  public final LayoutShoppingLiveWatchRealTimeBinding shoppingLiveWatchRealTimeBinding;

  @NonNull
  public final ShoppingLiveViewerToolTipView firstToolTipView;

  @NonNull
  public final Space spaceFirst;

  @NonNull
  public final Space spaceSecond;

  @NonNull
  public final Space spaceThird;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final TextView textSecondary;

  @NonNull
  public final ShoppingLiveCustomSubtitleTextview subtitleTextView;

  @NonNull
  public final ShoppingLiveViewerToolTipView secondToolTipView;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  /**
   * Not a separate child: bind fills it with the root view itself, so footerLayout and getRoot()
   * refer to the same object.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LayoutShoppingLiveViewerViewNudgeBinding viewNudgeBinding;

  @NonNull
  public final ShoppingLiveViewerToolTipView thirdToolTipView;

  /**
   * Holds the stub itself. Once a ViewStub is inflated it replaces itself in its parent, so this
   * reference no longer points into the live hierarchy, and the inflated view must be taken from
   * the inflate result.
   */
  @NonNull
  public final ViewStub stubFirst;

  @NonNull
  public final ViewStub stubSecond;

  @NonNull
  public final ViewStub stubThird;

  /**
   * Private so that instances come only from bind, which has already checked that each argument
   * was found; the constructor stores the arguments without further checks.
   */
  private LayoutShoppingLiveViewerLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ConstraintLayout contentLayout,
      @NonNull LayoutShoppingLiveCenterBannerBinding shoppingLiveCenterBannerBinding,
      @NonNull LayoutShoppingLiveViewerCouponIconBinding shoppingLiveCouponIconBinding,
      @NonNull LayoutShoppingLiveViewerHeaderBinding shoppingLiveHeaderBinding,
      @NonNull LayoutShoppingLiveChatBinding shoppingLiveChatBinding,
      @NonNull LayoutShoppingLiveChatEditBinding shoppingLiveChatEditBinding,
      @NonNull LayoutLiveLikeLottieShoppingBinding shoppingLiveLikeLottieBinding,
      @NonNull LayoutLiveViewerStatusBinding shoppingLiveViewerStatusBinding,
      @NonNull CardView cardView, @NonNull ConstraintLayout bottomLayout,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LayoutShoppingLiveViewerLiveUnderChatBinding shoppingLiveUnderChatBinding,
      @NonNull LayoutShoppingLiveViewerLiveUserActionBinding shoppingLiveUserActionBinding,
      @NonNull LayoutShoppingLiveWatchRealTimeBinding shoppingLiveWatchRealTimeBinding,
      @NonNull ShoppingLiveViewerToolTipView firstToolTipView, @NonNull Space spaceFirst,
      @NonNull Space spaceSecond, @NonNull Space spaceThird, @NonNull TextView textPrimary,
      @NonNull TextView textSecondary, @NonNull ShoppingLiveCustomSubtitleTextview subtitleTextView,
      @NonNull ShoppingLiveViewerToolTipView secondToolTipView,
      @NonNull ShoppingLiveViewerBadgeView badgeView, @NonNull ConstraintLayout footerLayout,
      @NonNull LayoutShoppingLiveViewerViewNudgeBinding viewNudgeBinding,
      @NonNull ShoppingLiveViewerToolTipView thirdToolTipView, @NonNull ViewStub stubFirst,
      @NonNull ViewStub stubSecond, @NonNull ViewStub stubThird) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.contentLayout = contentLayout;
    this.shoppingLiveCenterBannerBinding = shoppingLiveCenterBannerBinding;
    this.shoppingLiveCouponIconBinding = shoppingLiveCouponIconBinding;
    this.shoppingLiveHeaderBinding = shoppingLiveHeaderBinding;
    this.shoppingLiveChatBinding = shoppingLiveChatBinding;
    this.shoppingLiveChatEditBinding = shoppingLiveChatEditBinding;
    this.shoppingLiveLikeLottieBinding = shoppingLiveLikeLottieBinding;
    this.shoppingLiveViewerStatusBinding = shoppingLiveViewerStatusBinding;
    this.cardView = cardView;
    this.bottomLayout = bottomLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.shoppingLiveUnderChatBinding = shoppingLiveUnderChatBinding;
    this.shoppingLiveUserActionBinding = shoppingLiveUserActionBinding;
    this.shoppingLiveWatchRealTimeBinding = shoppingLiveWatchRealTimeBinding;
    this.firstToolTipView = firstToolTipView;
    this.spaceFirst = spaceFirst;
    this.spaceSecond = spaceSecond;
    this.spaceThird = spaceThird;
    this.textPrimary = textPrimary;
    this.textSecondary = textSecondary;
    this.subtitleTextView = subtitleTextView;
    this.secondToolTipView = secondToolTipView;
    this.badgeView = badgeView;
    this.footerLayout = footerLayout;
    this.viewNudgeBinding = viewNudgeBinding;
    this.thirdToolTipView = thirdToolTipView;
    this.stubFirst = stubFirst;
    this.stubSecond = stubSecond;
    this.stubThird = stubThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is still passed so LayoutInflater can create
    // LayoutParams that fit it, and attaching is done separately below.
    View root = inflater.inflate(R.layout.F1, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it. The view is
    // added before bind runs, so if bind then throws, the root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Order decides which id is reported. For example, if both R.id.I1 and R.id.Rl are absent, the
    // check for R.id.I1 runs first, so the message names that resource and the later lookups never
    // run.
    missingId: {
      id = R.id.a1;
      // findChildViewById returns null rather than throwing when the id is absent. Its generic
      // result is cast to the declared type on assignment, so a view of another class under this
      // id throws ClassCastException here instead of taking the missing-view path.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.I1;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.b8;
      View shoppingLiveCenterBannerBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveCenterBannerBinding == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found. Any exception it throws therefore ends
      // this bind before later ids are checked, and it bypasses the missing-id message below.
      LayoutShoppingLiveCenterBannerBinding binding_shoppingLiveCenterBannerBinding = LayoutShoppingLiveCenterBannerBinding.bind(shoppingLiveCenterBannerBinding);

      id = R.id.e8;
      View shoppingLiveCouponIconBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveCouponIconBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerCouponIconBinding binding_shoppingLiveCouponIconBinding = LayoutShoppingLiveViewerCouponIconBinding.bind(shoppingLiveCouponIconBinding);

      id = R.id.s8;
      View shoppingLiveHeaderBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveHeaderBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerHeaderBinding binding_shoppingLiveHeaderBinding = LayoutShoppingLiveViewerHeaderBinding.bind(shoppingLiveHeaderBinding);

      id = R.id.A8;
      View shoppingLiveChatBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveChatBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveChatBinding binding_shoppingLiveChatBinding = LayoutShoppingLiveChatBinding.bind(shoppingLiveChatBinding);

      id = R.id.B8;
      View shoppingLiveChatEditBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveChatEditBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveChatEditBinding binding_shoppingLiveChatEditBinding = LayoutShoppingLiveChatEditBinding.bind(shoppingLiveChatEditBinding);

      id = R.id.C8;
      View shoppingLiveLikeLottieBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveLikeLottieBinding == null) {
        break missingId;
      }
      LayoutLiveLikeLottieShoppingBinding binding_shoppingLiveLikeLottieBinding = LayoutLiveLikeLottieShoppingBinding.bind(shoppingLiveLikeLottieBinding);

      id = R.id.D8;
      View shoppingLiveViewerStatusBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveViewerStatusBinding == null) {
        break missingId;
      }
      LayoutLiveViewerStatusBinding binding_shoppingLiveViewerStatusBinding = LayoutLiveViewerStatusBinding.bind(shoppingLiveViewerStatusBinding);

      id = R.id.E8;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.O8;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.q9;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.z9;
      View shoppingLiveUnderChatBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveUnderChatBinding == null) {
        break missingId;
      }
      // LayoutShoppingLiveViewerLiveUnderChatBinding.bind casts this view to ConstraintLayout only
      // after its three lookups succeed. A wrong view type there therefore surfaces from this call
      // as ClassCastException.
      LayoutShoppingLiveViewerLiveUnderChatBinding binding_shoppingLiveUnderChatBinding = LayoutShoppingLiveViewerLiveUnderChatBinding.bind(shoppingLiveUnderChatBinding);

      id = R.id.A9;
      View shoppingLiveUserActionBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveUserActionBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerLiveUserActionBinding binding_shoppingLiveUserActionBinding = LayoutShoppingLiveViewerLiveUserActionBinding.bind(shoppingLiveUserActionBinding);

      id = R.id.E9;
      View shoppingLiveWatchRealTimeBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveWatchRealTimeBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveWatchRealTimeBinding binding_shoppingLiveWatchRealTimeBinding = LayoutShoppingLiveWatchRealTimeBinding.bind(shoppingLiveWatchRealTimeBinding);

      id = R.id.Jc;
      ShoppingLiveViewerToolTipView firstToolTipView = ViewBindings.findChildViewById(rootView, id);
      if (firstToolTipView == null) {
        break missingId;
      }

      id = R.id.Ge;
      Space spaceFirst = ViewBindings.findChildViewById(rootView, id);
      if (spaceFirst == null) {
        break missingId;
      }

      id = R.id.Le;
      Space spaceSecond = ViewBindings.findChildViewById(rootView, id);
      if (spaceSecond == null) {
        break missingId;
      }

      id = R.id.Me;
      Space spaceThird = ViewBindings.findChildViewById(rootView, id);
      if (spaceThird == null) {
        break missingId;
      }

      id = R.id.wh;
      TextView textPrimary = ViewBindings.findChildViewById(rootView, id);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.Ei;
      TextView textSecondary = ViewBindings.findChildViewById(rootView, id);
      if (textSecondary == null) {
        break missingId;
      }

      id = R.id.yj;
      ShoppingLiveCustomSubtitleTextview subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.gk;
      ShoppingLiveViewerToolTipView secondToolTipView = ViewBindings.findChildViewById(rootView, id);
      if (secondToolTipView == null) {
        break missingId;
      }

      id = R.id.hk;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups. A root that is not a ConstraintLayout
      // therefore throws ClassCastException at this point, before the ids below are checked. The
      // cast at the return reuses the same object.
      ConstraintLayout footerLayout = (ConstraintLayout) rootView;

      id = R.id.dl;
      View viewNudgeBinding = ViewBindings.findChildViewById(rootView, id);
      if (viewNudgeBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerViewNudgeBinding binding_viewNudgeBinding = LayoutShoppingLiveViewerViewNudgeBinding.bind(viewNudgeBinding);

      id = R.id.ol;
      ShoppingLiveViewerToolTipView thirdToolTipView = ViewBindings.findChildViewById(rootView, id);
      if (thirdToolTipView == null) {
        break missingId;
      }

      id = R.id.rl;
      ViewStub stubFirst = ViewBindings.findChildViewById(rootView, id);
      if (stubFirst == null) {
        break missingId;
      }

      id = R.id.Ll;
      ViewStub stubSecond = ViewBindings.findChildViewById(rootView, id);
      if (stubSecond == null) {
        break missingId;
      }

      id = R.id.Rl;
      ViewStub stubThird = ViewBindings.findChildViewById(rootView, id);
      if (stubThird == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so each constructor argument is non-null.
      // Nested bindings were already built and are passed as binding objects, not as their views.
      return new LayoutShoppingLiveViewerLiveBinding((ConstraintLayout) rootView, barrier,
          contentLayout, binding_shoppingLiveCenterBannerBinding,
          binding_shoppingLiveCouponIconBinding, binding_shoppingLiveHeaderBinding,
          binding_shoppingLiveChatBinding, binding_shoppingLiveChatEditBinding,
          binding_shoppingLiveLikeLottieBinding, binding_shoppingLiveViewerStatusBinding, cardView,
          bottomLayout, coordinatorLayout, binding_shoppingLiveUnderChatBinding,
          binding_shoppingLiveUserActionBinding, binding_shoppingLiveWatchRealTimeBinding,
          firstToolTipView, spaceFirst, spaceSecond, spaceThird, textPrimary, textSecondary,
          subtitleTextView, secondToolTipView, badgeView, footerLayout, binding_viewNudgeBinding,
          thirdToolTipView, stubFirst, stubSecond, stubThird);
    }
    // id still holds the value of the lookup that failed, because each step assigns id before
    // searching. getResourceName turns that number into the package-qualified name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is an unchecked exception rather than a null return, so a mismatched layout fails at
    // inflate or bind time instead of on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
