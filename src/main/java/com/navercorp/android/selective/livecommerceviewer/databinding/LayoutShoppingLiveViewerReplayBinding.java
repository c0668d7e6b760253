/*
 * Binds the replay screen layout R.layout.d2. inflate builds the tree, and bind resolves
 * twenty-two child views by ID in a fixed order, plus the root, into final fields. Seven of those
 * children are roots of included layouts. For each of these, bind calls that binding class's own
 * bind on the found view, so the field holds a nested binding rather than the raw view.
 * contentLayout and rootView are the same ConstraintLayout object. The first null lookup ends the
 * search, and bind throws a NullPointerException naming that ID; nothing looked up before it is
 * kept.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSubtitleTextview;
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerReplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding object made from the included view found under R.id.b8, not that view
   * itself; the same pattern applies to couponIcon, header, chat, likeLottie, userAction and
   * nudgeBinding.
   */
  @NonNull
  public final LayoutShoppingLiveCenterBannerBinding centerBanner;

  @NonNull
  public final LayoutShoppingLiveViewerCouponIconBinding couponIcon;

  @NonNull
  public final LayoutShoppingLiveViewerHeaderBinding header;

  @NonNull
  public final LayoutShoppingLiveChatBinding chat;

  @NonNull
  public final LayoutLiveLikeLottieShoppingBinding likeLottie;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final LayoutShoppingLiveViewerReplayUserActionBinding userAction;

  @NonNull
  public final Space spaceFirst;

  @NonNull
  public final Space spaceFourth;

  @NonNull
  public final Space spaceSecond;

  @NonNull
  public final Space spaceThird;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ShoppingLiveCustomSubtitleTextview subtitleView;

  @NonNull
  public final ShoppingLiveViewerToolTipView tooltipView;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  /**
   * The same object as rootView; bind takes it from the root by a cast rather than by an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LayoutShoppingLiveViewerViewNudgeBinding nudgeBinding;

  @NonNull
  public final ShoppingLiveViewerToolTipView secondTooltipView;

  /**
   * The three ViewStub fields are the placeholders found at bind time. After ViewStub.inflate, a
   * stub is removed from its parent, so the field no longer points into the live tree.
   */
  @NonNull
  public final ViewStub stubFirst;

  @NonNull
  public final ViewStub stubSecond;

  @NonNull
  public final ViewStub stubThird;

  /**
   * Only bind calls this, and it passes only values that it has already checked for null; the
   * assignments below have no order dependency.
   */
  private LayoutShoppingLiveViewerReplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutShoppingLiveCenterBannerBinding centerBanner,
      @NonNull LayoutShoppingLiveViewerCouponIconBinding couponIcon,
      @NonNull LayoutShoppingLiveViewerHeaderBinding header,
      @NonNull LayoutShoppingLiveChatBinding chat,
      @NonNull LayoutLiveLikeLottieShoppingBinding likeLottie,
      @NonNull CardView cardView,
      @NonNull ConstraintLayout bottomContainer,
      @NonNull LayoutShoppingLiveViewerReplayUserActionBinding userAction,
      @NonNull Space spaceFirst, @NonNull Space spaceFourth,
      @NonNull Space spaceSecond, @NonNull Space spaceThird,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ShoppingLiveCustomSubtitleTextview subtitleView,
      @NonNull ShoppingLiveViewerToolTipView tooltipView,
      @NonNull ShoppingLiveViewerBadgeView badgeView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LayoutShoppingLiveViewerViewNudgeBinding nudgeBinding,
      @NonNull ShoppingLiveViewerToolTipView secondTooltipView,
      @NonNull ViewStub stubFirst,
      @NonNull ViewStub stubSecond,
      @NonNull ViewStub stubThird) {
    this.rootView = rootView;
    this.centerBanner = centerBanner;
    this.couponIcon = couponIcon;
    this.header = header;
    this.chat = chat;
    this.likeLottie = likeLottie;
    this.cardView = cardView;
    this.bottomContainer = bottomContainer;
    this.userAction = userAction;
    this.spaceFirst = spaceFirst;
    this.spaceFourth = spaceFourth;
    this.spaceSecond = spaceSecond;
    this.spaceThird = spaceThird;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.subtitleView = subtitleView;
    this.tooltipView = tooltipView;
    this.badgeView = badgeView;
    this.contentLayout = contentLayout;
    this.nudgeBinding = nudgeBinding;
    this.secondTooltipView = secondTooltipView;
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
  public static LayoutShoppingLiveViewerReplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching is done here
    // instead, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.d2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayBinding bind(
      @NonNull View rootView) {
    int id;
    // Each step sets id before it looks up the view, so a break leaves id at the failing resource
    // and the code after the block can report it.
    missingId: {
      id = R.id.b8;
      View centerBanner = ViewBindings.findChildViewById(rootView, id);
      if (centerBanner == null) {
        break missingId;
      }
      // The included layout's bind runs as soon as its root is found. Nothing here catches an
      // exception from that call, so an exception from it ends bind before any later IDs are
      // checked.
      LayoutShoppingLiveCenterBannerBinding binding_centerBanner = LayoutShoppingLiveCenterBannerBinding.bind(centerBanner);

      id = R.id.e8;
      View couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerCouponIconBinding binding_couponIcon = LayoutShoppingLiveViewerCouponIconBinding.bind(couponIcon);

      id = R.id.s8;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerHeaderBinding binding_header = LayoutShoppingLiveViewerHeaderBinding.bind(header);

      id = R.id.A8;
      View chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }
      LayoutShoppingLiveChatBinding binding_chat = LayoutShoppingLiveChatBinding.bind(chat);

      id = R.id.C8;
      View likeLottie = ViewBindings.findChildViewById(rootView, id);
      if (likeLottie == null) {
        break missingId;
      }
      LayoutLiveLikeLottieShoppingBinding binding_likeLottie = LayoutLiveLikeLottieShoppingBinding.bind(likeLottie);

      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view of a different class under this ID fails with ClassCastException instead of returning
      // null.
      id = R.id.E8;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.O8;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.A9;
      View userAction = ViewBindings.findChildViewById(rootView, id);
      if (userAction == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerReplayUserActionBinding binding_userAction = LayoutShoppingLiveViewerReplayUserActionBinding.bind(userAction);

      // The spaces are checked in the order first, fourth, second, third; this decides which ID is
      // reported when several are absent.
      id = R.id.Ee;
      Space spaceFirst = ViewBindings.findChildViewById(rootView, id);
      if (spaceFirst == null) {
        break missingId;
      }

      id = R.id.Ge;
      Space spaceFourth = ViewBindings.findChildViewById(rootView, id);
      if (spaceFourth == null) {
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

      id = R.id.zg;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wh;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.yj;
      ShoppingLiveCustomSubtitleTextview subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.gk;
      ShoppingLiveViewerToolTipView tooltipView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipView == null) {
        break missingId;
      }

      id = R.id.hk;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root cannot be found by ID; the
      // cast requires the root to be a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.dl;
      View nudgeBinding = ViewBindings.findChildViewById(rootView, id);
      if (nudgeBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerViewNudgeBinding binding_nudgeBinding = LayoutShoppingLiveViewerViewNudgeBinding.bind(nudgeBinding);

      id = R.id.ol;
      ShoppingLiveViewerToolTipView secondTooltipView = ViewBindings.findChildViewById(rootView, id);
      if (secondTooltipView == null) {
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

      // The argument order follows the constructor's parameter list, where spaceFourth comes
      // before spaceSecond and spaceThird, and contentLayout repeats the root.
      return new LayoutShoppingLiveViewerReplayBinding((ConstraintLayout) rootView, binding_centerBanner,
          binding_couponIcon, binding_header, binding_chat, binding_likeLottie, cardView,
          bottomContainer, binding_userAction, spaceFirst, spaceFourth, spaceSecond, spaceThird,
          titleText, subtitleText, subtitleView, tooltipView, badgeView, contentLayout,
          binding_nudgeBinding, secondTooltipView, stubFirst, stubSecond, stubThird);
    }
    // Reached only through a break; id names the first view that was missing, resolved to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
