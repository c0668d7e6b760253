/*
 * Turns the live chat layout into an object whose final fields point at its views, so callers can
 * reach them without their own id searches. inflate builds the tree from R.layout.layout_live_chat
 * and forwards the root to bind. bind resolves 18 children by id in a fixed order and hands them,
 * with the root, to the private constructor. If any child is missing, bind stops at that one and
 * throws a NullPointerException naming it. getRoot returns the same ConstraintLayout that
 * layoutLiveChatView holds.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveChatBinding implements ViewBinding {
  /**
   * Set from the cast argument of bind and returned by getRoot. It is identical to
   * layoutLiveChatView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etNotice;

  /**
   * Declared as a Guideline, so the view carrying guideline_chat must really be one, or bind fails
   * with a ClassCastException during the lookup.
   */
  @NonNull
  public final Guideline guidelineChat;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ConstraintLayout layoutEtNotice;

  @NonNull
  public final ConstraintLayout layoutFixedNotice;

  @NonNull
  public final ConstraintLayout layoutLikeLottie;

  /**
   * Holds the root itself rather than a child, because bind assigns the cast rootView to it
   * without a lookup.
   */
  @NonNull
  public final ConstraintLayout layoutLiveChatView;

  @NonNull
  public final LottieAnimationView lottieLikeFive;

  @NonNull
  public final LottieAnimationView lottieLikeFour;

  @NonNull
  public final LottieAnimationView lottieLikeOne;

  @NonNull
  public final LottieAnimationView lottieLikeSix;

  @NonNull
  public final LottieAnimationView lottieLikeThree;

  @NonNull
  public final LottieAnimationView lottieLikeTwo;

  @NonNull
  public final RecyclerView rcvChat;

  @NonNull
  public final TextView tvFixedNotice;

  @NonNull
  public final TextView tvSend;

  /**
   * Typed as plain View, so any kind of view with this id satisfies bind; the same applies to
   * viewTransparentDivider.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewTransparentDivider;

  /**
   * Only bind calls this constructor, and only once every lookup has produced a view, so all
   * fields are non-null for the binding's whole life.
   */
  private LayoutLiveChatBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etNotice,
      @NonNull Guideline guidelineChat, @NonNull ImageView ivDelete, @NonNull ImageView ivPin,
      @NonNull ConstraintLayout layoutEtNotice, @NonNull ConstraintLayout layoutFixedNotice,
      @NonNull ConstraintLayout layoutLikeLottie, @NonNull ConstraintLayout layoutLiveChatView,
      @NonNull LottieAnimationView lottieLikeFive, @NonNull LottieAnimationView lottieLikeFour,
      @NonNull LottieAnimationView lottieLikeOne, @NonNull LottieAnimationView lottieLikeSix,
      @NonNull LottieAnimationView lottieLikeThree, @NonNull LottieAnimationView lottieLikeTwo,
      @NonNull RecyclerView rcvChat, @NonNull TextView tvFixedNotice, @NonNull TextView tvSend,
      @NonNull View viewDivider, @NonNull View viewTransparentDivider) {
    this.rootView = rootView;
    this.etNotice = etNotice;
    this.guidelineChat = guidelineChat;
    this.ivDelete = ivDelete;
    this.ivPin = ivPin;
    this.layoutEtNotice = layoutEtNotice;
    this.layoutFixedNotice = layoutFixedNotice;
    this.layoutLikeLottie = layoutLikeLottie;
    this.layoutLiveChatView = layoutLiveChatView;
    this.lottieLikeFive = lottieLikeFive;
    this.lottieLikeFour = lottieLikeFour;
    this.lottieLikeOne = lottieLikeOne;
    this.lottieLikeSix = lottieLikeSix;
    this.lottieLikeThree = lottieLikeThree;
    this.lottieLikeTwo = lottieLikeTwo;
    this.rcvChat = rcvChat;
    this.tvFixedNotice = tvFixedNotice;
    this.tvSend = tvSend;
    this.viewDivider = viewDivider;
    this.viewTransparentDivider = viewTransparentDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, root layout_ attributes from the XML are dropped. The
    // caller supplies layout params when it adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed at false so the returned view is the layout root, not
    // parent. parent is passed only so LayoutInflater can create matching layout params.
    View root = inflater.inflate(R.layout.layout_live_chat, parent, false);
    // The root is added by hand here. A true flag with a null parent would make this call throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveChatBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // A break from this block carries the failing id to the throw below. Falling through the whole
    // block instead returns the finished binding.
    missingId: {
      id = R.id.et_notice;
      // The generic lookup casts to EditText on assignment, so a view with et_notice of another
      // type throws ClassCastException rather than returning null.
      EditText etNotice = ViewBindings.findChildViewById(rootView, id);
      if (etNotice == null) {
        break missingId;
      }

      id = R.id.guideline_chat;
      Guideline guidelineChat = ViewBindings.findChildViewById(rootView, id);
      if (guidelineChat == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_pin;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.layout_et_notice;
      ConstraintLayout layoutEtNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutEtNotice == null) {
        break missingId;
      }

      id = R.id.layout_fixed_notice;
      ConstraintLayout layoutFixedNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutFixedNotice == null) {
        break missingId;
      }

      id = R.id.layout_like_lottie;
      ConstraintLayout layoutLikeLottie = ViewBindings.findChildViewById(rootView, id);
      if (layoutLikeLottie == null) {
        break missingId;
      }

      // No lookup and no update to id here: the root is reused. A non-ConstraintLayout root throws
      // ClassCastException at this cast.
      ConstraintLayout layoutLiveChatView = (ConstraintLayout) rootView;

      // The six Lottie views are looked up in alphabetical field order (five, four, one, six,
      // three, two), not numeric order. With lottie_like_one and lottie_like_six both missing, the
      // error names lottie_like_one because it is checked first.
      id = R.id.lottie_like_five;
      LottieAnimationView lottieLikeFive = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeFive == null) {
        break missingId;
      }

      id = R.id.lottie_like_four;
      LottieAnimationView lottieLikeFour = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeFour == null) {
        break missingId;
      }

      id = R.id.lottie_like_one;
      LottieAnimationView lottieLikeOne = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeOne == null) {
        break missingId;
      }

      id = R.id.lottie_like_six;
      LottieAnimationView lottieLikeSix = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeSix == null) {
        break missingId;
      }

      id = R.id.lottie_like_three;
      LottieAnimationView lottieLikeThree = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeThree == null) {
        break missingId;
      }

      id = R.id.lottie_like_two;
      LottieAnimationView lottieLikeTwo = ViewBindings.findChildViewById(rootView, id);
      if (lottieLikeTwo == null) {
        break missingId;
      }

      id = R.id.rcv_chat;
      RecyclerView rcvChat = ViewBindings.findChildViewById(rootView, id);
      if (rcvChat == null) {
        break missingId;
      }

      id = R.id.tv_fixed_notice;
      TextView tvFixedNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvFixedNotice == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_transparent_divider;
      View viewTransparentDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewTransparentDivider == null) {
        break missingId;
      }

      return new LayoutLiveChatBinding((ConstraintLayout) rootView, etNotice, guidelineChat,
          ivDelete, ivPin, layoutEtNotice, layoutFixedNotice, layoutLikeLottie, layoutLiveChatView,
          lottieLikeFive, lottieLikeFour, lottieLikeOne, lottieLikeSix, lottieLikeThree,
          lottieLikeTwo, rcvChat, tvFixedNotice, tvSend, viewDivider, viewTransparentDivider);
    }
    // Reached only after a break, with id holding the first missing view. The message then reads
    // "Missing required view with ID: " followed by the full resource name, ending in id/tv_send
    // if that view was the one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
