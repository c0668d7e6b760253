/*
 * Holds typed references to the fourteen child views of the rewards popup layout R.layout.P2,
 * under its ConstraintLayout root, so callers can reach them without repeated lookups. inflate and
 * inflateAndAttach create the view tree from that layout and hand its root to bind. bind looks up
 * each child by ID in a fixed order and builds the holder only when every one is found. A missing
 * ID ends the lookup at once and throws NullPointerException naming that ID's resource.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShortClipRewardsPopupBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is private and reached only through getRoot, as the ViewBinding
   * contract requires.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references
   * rather than a parent that contains them, so changing it can show or hide several of the views
   * below at once.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatImageView thumbnailView;

  @NonNull
  public final AppCompatImageView badgeView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final AppCompatTextView rewardText;

  @NonNull
  public final AppCompatTextView pointText;

  @NonNull
  public final AppCompatTextView amountText;

  @NonNull
  public final AppCompatTextView buttonText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; all fields are final and never reassigned.
   */
  private LayoutShoppingLiveViewerShortClipRewardsPopupBinding(
      @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout container, @NonNull Group group,
      @NonNull AppCompatImageView iconView,
      @NonNull AppCompatImageView thumbnailView,
      @NonNull AppCompatImageView badgeView,
      @NonNull ProgressBar progressBar, @NonNull TextView titleText,
      @NonNull TextView descriptionText,
      @NonNull AppCompatTextView rewardText,
      @NonNull AppCompatTextView pointText,
      @NonNull AppCompatTextView amountText,
      @NonNull AppCompatTextView buttonText,
      @NonNull AppCompatTextView statusText,
      @NonNull LottieAnimationView animationView) {
    this.root = root;
    this.container = container;
    this.group = group;
    this.iconView = iconView;
    this.thumbnailView = thumbnailView;
    this.badgeView = badgeView;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.rewardText = rewardText;
    this.pointText = pointText;
    this.amountText = amountText;
    this.buttonText = buttonText;
    this.statusText = statusText;
    this.animationView = animationView;
  }

  /**
   * Returns the same root object passed to the constructor, typed as ConstraintLayout rather than
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the layout root comes back detached and the inflater cannot build
   * layout params from its layout attributes.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since addView is called on it without
   * a check.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsPopupBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the returned view is always the layout root and not the
    // parent, which bind needs because it casts that root to ConstraintLayout.
    final View root = inflater.inflate(R.layout.P2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsPopupBinding bind(
      @NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first view that was not found.
    int id;
    // Each null lookup breaks out of this labeled block; for example, if container and group are
    // found but iconView is not, id stays R.id.d6 and the code below reports that ID.
    missingId: {
      id = R.id.G1;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.b4;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.d6;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.S6;
      AppCompatImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.T6;
      AppCompatImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.Fb;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Wi;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Xi;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.Yi;
      AppCompatTextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = R.id.Zi;
      AppCompatTextView pointText = ViewBindings.findChildViewById(rootView, id);
      if (pointText == null) {
        break missingId;
      }

      id = R.id.aj;
      AppCompatTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.bj;
      AppCompatTextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.cj;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.Wk;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new LayoutShoppingLiveViewerShortClipRewardsPopupBinding((ConstraintLayout) rootView,
          container, group, iconView, thumbnailView, badgeView, progressBar, titleText,
          descriptionText, rewardText, pointText, amountText, buttonText, statusText,
          animationView);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and throws
    // Resources.NotFoundException if these resources do not know the ID.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
