/*
 * Binds the children of one inflated layout to typed, final fields, so callers reach each view
 * without doing their own id lookups. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or they pass an already inflated root straight to
 * bind. bind finds every required child by id in a fixed order. It wraps three included layouts in
 * their own binding classes, then builds the instance through the private constructor, which only
 * stores references. The first id with no matching descendant ends the process with an exception
 * that names that id, so a returned instance never holds a view that failed its lookup.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveLikeLottieView;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds no state beyond the view references set once in the constructor. Nothing in the class
 * changes a view after binding, so all visibility, text and stub handling happens in callers
 * through the public fields.
 */
public final class LayoutShoppingLiveViewerShortClipBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot. bind passes the same root view for bannerLayout,
   * so the public bannerLayout field and this field refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * ConstraintLayout Group helpers. A Group's visibility is applied to every view it references in
   * the layout, so changing the visibility of a referenced view directly can disagree with its
   * group.
   */
  @NonNull
  public final Group primaryGroup;

  @NonNull
  public final Group secondaryGroup;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView seventhImage;

  @NonNull
  public final ImageView eighthImage;

  @NonNull
  public final ImageView ninthImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A binding of an included layout, not a plain view. bind finds the include's root by id and
   * wraps it with that layout's own bind before storing it here.
   */
  @NonNull
  public final LayoutShoppingLiveCenterBannerBinding centerBanner;

  @NonNull
  public final LayoutShoppingLiveViewerCouponIconBinding couponIcon;

  @NonNull
  public final CardView topCard;

  /**
   * ViewStubs hold no content until inflated. Once a stub inflates, it removes itself from its
   * parent and the inflated view takes its place, so this field keeps pointing at the stub and not
   * at the inflated content.
   */
  @NonNull
  public final ViewStub overlayStub;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final LottieAnimationView primaryAnimation;

  @NonNull
  public final LottieAnimationView secondaryAnimation;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Space views draw nothing and only take up room. bind still requires each of them, so removing
   * one from the layout makes every bind call fail.
   */
  @NonNull
  public final Space spaceTop;

  @NonNull
  public final Space spaceMiddle;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final Space spaceLeft;

  @NonNull
  public final Space spaceRight;

  @NonNull
  public final Space spaceStart;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView originalPriceText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView ratingText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout actionLayout;

  /**
   * The dividers are typed as plain View, so their lookups only test that the id is present and
   * accept any view class.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final View divider6;

  @NonNull
  public final ShoppingLiveLikeLottieView likeView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LottieAnimationView heartAnimation;

  /**
   * The same object as the root view. bind assigns the cast root here instead of looking it up,
   * because findChildViewById searches only the root's descendants and never matches the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ConstraintLayout controlLayout;

  /**
   * The third included layout's binding, built the same way as centerBanner and couponIcon.
   */
  @NonNull
  public final LayoutShoppingLiveViewerShortClipRecommendTipBinding recommendTip;

  @NonNull
  public final ViewStub tipStub;

  @NonNull
  public final ConstraintLayout overlayLayout;

  /**
   * Like every stub field, loadingStub and errorStub must still be in the hierarchy when bind
   * runs. Calling bind again on a root whose stub has already inflated fails on that stub's id.
   */
  @NonNull
  public final ViewStub loadingStub;

  @NonNull
  public final ViewStub errorStub;

  /**
   * Only assigns its arguments to fields and checks none of them. Being private, it is called only
   * from bind, where each argument has already passed a null check or is the root itself.
   */
  private LayoutShoppingLiveViewerShortClipBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Group primaryGroup, @NonNull Group secondaryGroup,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull AppCompatImageView iconImage,
      @NonNull ImageView fourthImage, @NonNull ImageView fifthImage,
      @NonNull ImageView sixthImage, @NonNull ImageView seventhImage,
      @NonNull ImageView eighthImage, @NonNull ImageView ninthImage,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LayoutShoppingLiveCenterBannerBinding centerBanner,
      @NonNull LayoutShoppingLiveViewerCouponIconBinding couponIcon,
      @NonNull CardView topCard, @NonNull ViewStub overlayStub,
      @NonNull ConstraintLayout bottomLayout, @NonNull CardView bottomCard,
      @NonNull LottieAnimationView primaryAnimation,
      @NonNull LottieAnimationView secondaryAnimation,
      @NonNull RecyclerView recyclerList, @NonNull Space spaceTop,
      @NonNull Space spaceMiddle, @NonNull Space spaceBottom,
      @NonNull Space spaceLeft, @NonNull Space spaceRight,
      @NonNull Space spaceStart, @NonNull ScrollView scrollContainer,
      @NonNull TextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView originalPriceText,
      @NonNull AppCompatTextView discountText,
      @NonNull AppCompatTextView ratingText, @NonNull TextView nameText,
      @NonNull TextView optionText, @NonNull AppCompatTextView countText,
      @NonNull TextView descriptionText, @NonNull TextView timeText,
      @NonNull AppCompatTextView statusText,
      @NonNull ShoppingLiveViewerBadgeView badgeView,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout actionLayout,
      @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4,
      @NonNull View divider5, @NonNull View divider6,
      @NonNull ShoppingLiveLikeLottieView likeView,
      @NonNull ConstraintLayout footerLayout,
      @NonNull LottieAnimationView heartAnimation,
      @NonNull ConstraintLayout bannerLayout,
      @NonNull ConstraintLayout controlLayout,
      @NonNull LayoutShoppingLiveViewerShortClipRecommendTipBinding recommendTip,
      @NonNull ViewStub tipStub, @NonNull ConstraintLayout overlayLayout,
      @NonNull ViewStub loadingStub, @NonNull ViewStub errorStub) {
    this.rootLayout = rootLayout;
    this.primaryGroup = primaryGroup;
    this.secondaryGroup = secondaryGroup;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.iconImage = iconImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.eighthImage = eighthImage;
    this.ninthImage = ninthImage;
    this.contentLayout = contentLayout;
    this.centerBanner = centerBanner;
    this.couponIcon = couponIcon;
    this.topCard = topCard;
    this.overlayStub = overlayStub;
    this.bottomLayout = bottomLayout;
    this.bottomCard = bottomCard;
    this.primaryAnimation = primaryAnimation;
    this.secondaryAnimation = secondaryAnimation;
    this.recyclerList = recyclerList;
    this.spaceTop = spaceTop;
    this.spaceMiddle = spaceMiddle;
    this.spaceBottom = spaceBottom;
    this.spaceLeft = spaceLeft;
    this.spaceRight = spaceRight;
    this.spaceStart = spaceStart;
    this.scrollContainer = scrollContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.discountText = discountText;
    this.ratingText = ratingText;
    this.nameText = nameText;
    this.optionText = optionText;
    this.countText = countText;
    this.descriptionText = descriptionText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.badgeView = badgeView;
    this.infoLayout = infoLayout;
    this.actionLayout = actionLayout;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.likeView = likeView;
    this.footerLayout = footerLayout;
    this.heartAnimation = heartAnimation;
    this.bannerLayout = bannerLayout;
    this.controlLayout = controlLayout;
    this.recommendTip = recommendTip;
    this.tipStub = tipStub;
    this.overlayLayout = overlayLayout;
    this.loadingStub = loadingStub;
    this.errorStub = errorStub;
  }

  /**
   * Returns the top-level view of the layout. A caller that inflated with attachToParent false
   * adds this view to a container itself.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached. The call delegates to the three-argument form with null and false.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * would otherwise throw NullPointerException.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets LayoutInflater build layout
    // params that match the parent's type and leaves attaching to the branch below. For example,
    // with a FrameLayout parent and attachToParent true, the root gets FrameLayout params here and
    // is then added by addView.
    View root = inflater.inflate(R.layout.I2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when a required id is missing the root has already been
    // added to parent before the exception is thrown.
    return bind(root);
  }

  /**
   * Walks the required ids in a fixed order inside the labelled block. Each lookup that finds its
   * view falls through to the next one, and any null breaks out to the error path below the block.
   * The return inside the block is the only way to leave without an exception.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipBinding bind(@NonNull View rootView) {
    // Declared outside the block so the error path can still read the last id tried. Each step
    // assigns it before its lookup, which is what lets the message name the view that was missing.
    int id;
    // A labelled block used as a forward jump: break missingId skips the constructor call and
    // lands on the throw.
    missingId: {
      id = R.id.W3;
      // findChildViewById returns null when no descendant has the id. Its result is generic, so
      // the assignment to Group casts it, and a view of another class under this id throws
      // ClassCastException instead of taking the missing-view path.
      Group primaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (primaryGroup == null) {
        break missingId;
      }

      id = R.id.h4;
      Group secondaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondaryGroup == null) {
        break missingId;
      }

      id = R.id.S4;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.m5;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.o5;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.N5;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.c6;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.r6;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.C6;
      ImageView sixthImage = ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = R.id.J6;
      ImageView seventhImage = ViewBindings.findChildViewById(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      id = R.id.b7;
      ImageView eighthImage = ViewBindings.findChildViewById(rootView, id);
      if (eighthImage == null) {
        break missingId;
      }

      id = R.id.c7;
      ImageView ninthImage = ViewBindings.findChildViewById(rootView, id);
      if (ninthImage == null) {
        break missingId;
      }

      id = R.id.T7;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Included layouts are looked up as plain View, because only their root is needed to bind
      // them.
      id = R.id.b8;
      View centerBanner = ViewBindings.findChildViewById(rootView, id);
      if (centerBanner == null) {
        break missingId;
      }
      // The nested binding is built at once, before the remaining lookups, so whatever that
      // binding's own bind does with its children happens at this step, ahead of the later ids.
      LayoutShoppingLiveCenterBannerBinding binding_centerBanner = LayoutShoppingLiveCenterBannerBinding.bind(centerBanner);

      id = R.id.e8;
      View couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }
      // The coupon include is bound the same way, right after its root is found.
      LayoutShoppingLiveViewerCouponIconBinding binding_couponIcon = LayoutShoppingLiveViewerCouponIconBinding.bind(couponIcon);

      id = R.id.u8;
      CardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.Y8;
      ViewStub overlayStub = ViewBindings.findChildViewById(rootView, id);
      if (overlayStub == null) {
        break missingId;
      }

      id = R.id.g9;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.p9;
      CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.da;
      LottieAnimationView primaryAnimation = ViewBindings.findChildViewById(rootView, id);
      if (primaryAnimation == null) {
        break missingId;
      }

      id = R.id.ea;
      LottieAnimationView secondaryAnimation = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAnimation == null) {
        break missingId;
      }

      id = R.id.fd;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.xe;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.Ce;
      Space spaceMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spaceMiddle == null) {
        break missingId;
      }

      id = R.id.Ge;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.Oe;
      Space spaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeft == null) {
        break missingId;
      }

      id = R.id.Pe;
      Space spaceRight = ViewBindings.findChildViewById(rootView, id);
      if (spaceRight == null) {
        break missingId;
      }

      id = R.id.Re;
      Space spaceStart = ViewBindings.findChildViewById(rootView, id);
      if (spaceStart == null) {
        break missingId;
      }

      id = R.id.sf;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.Ng;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ah;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.nh;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.rh;
      AppCompatTextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.uh;
      AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.vh;
      AppCompatTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.wh;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.Gh;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.ij;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.mj;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.nj;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.Hj;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.hk;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.mk;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.pk;
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.tk;
      // Typed as View, so this check tests only that the id is present, not the view's class.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.Bk;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.Ck;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.Dk;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.Ek;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.Lk;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.Mk;
      ShoppingLiveLikeLottieView likeView = ViewBindings.findChildViewById(rootView, id);
      if (likeView == null) {
        break missingId;
      }

      id = R.id.Rk;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.Tk;
      LottieAnimationView heartAnimation = ViewBindings.findChildViewById(rootView, id);
      if (heartAnimation == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, after every earlier id was found but before any later id
      // is checked.
      ConstraintLayout bannerLayout = (ConstraintLayout) rootView;

      id = R.id.nl;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.ol;
      View recommendTip = ViewBindings.findChildViewById(rootView, id);
      if (recommendTip == null) {
        break missingId;
      }
      // Bound right after its root is found, like the other two includes, before the tip and
      // overlay stubs are checked.
      LayoutShoppingLiveViewerShortClipRecommendTipBinding binding_recommendTip = LayoutShoppingLiveViewerShortClipRecommendTipBinding.bind(recommendTip);

      id = R.id.rl;
      ViewStub tipStub = ViewBindings.findChildViewById(rootView, id);
      if (tipStub == null) {
        break missingId;
      }

      id = R.id.tl;
      ConstraintLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      // This lookup fails if the loading stub was inflated before bind was called, because an
      // inflated ViewStub has already left its parent.
      id = R.id.El;
      ViewStub loadingStub = ViewBindings.findChildViewById(rootView, id);
      if (loadingStub == null) {
        break missingId;
      }

      id = R.id.Yl;
      ViewStub errorStub = ViewBindings.findChildViewById(rootView, id);
      if (errorStub == null) {
        break missingId;
      }

      // Reached only when every lookup above has succeeded. The root is cast again for the
      // rootLayout parameter, so rootLayout and bannerLayout hold the same reference.
      return new LayoutShoppingLiveViewerShortClipBinding((ConstraintLayout) rootView, primaryGroup,
          secondaryGroup, firstImage, secondImage, thirdImage, iconImage, fourthImage, fifthImage,
          sixthImage, seventhImage, eighthImage, ninthImage, contentLayout, binding_centerBanner,
          binding_couponIcon, topCard, overlayStub, bottomLayout, bottomCard, primaryAnimation,
          secondaryAnimation, recyclerList, spaceTop, spaceMiddle, spaceBottom, spaceLeft,
          spaceRight, spaceStart, scrollContainer, titleText, subtitleText, priceText,
          originalPriceText, discountText, ratingText, nameText, optionText, countText,
          descriptionText, timeText, statusText, badgeView, infoLayout, actionLayout, divider1,
          divider2, divider3, divider4, divider5, divider6, likeView, footerLayout, heartAnimation,
          bannerLayout, controlLayout, binding_recommendTip, tipStub, overlayLayout, loadingStub,
          errorStub);
    }
    // Turns the numeric id of the first missing view into its full resource name, in the
    // package:type/entry form, so the error points at the layout entry that has to be restored.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException even though nothing was dereferenced, so code that guards a bind
    // call must catch this type, not a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
