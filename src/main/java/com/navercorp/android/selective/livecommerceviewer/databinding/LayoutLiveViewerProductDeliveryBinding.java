/*
 * Wraps a view tree inflated from R.layout.M0, whose root is a ConstraintLayout, and holds direct
 * references to twenty-seven views under it: one barrier, six groups and twenty text views.
 * Callers get an instance in one of two ways: through either inflate overload, both of which end
 * in bind, or by calling bind on a tree they already have. bind looks up each child by id in a
 * fixed order and stops at the first one it cannot find, so an instance exists only when every
 * listed view was found. All fields are final and set once in the private constructor.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private; a caller cannot build one
 * with some views left out.
 */
public final class LayoutLiveViewerProductDeliveryBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, as ViewBinding requires; it is the same object bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Every public view field below is non-null by construction, because bind reaches the
   * constructor only after each lookup has succeeded.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Group dateGroup;

  @NonNull
  public final Group addressGroup;

  @NonNull
  public final Group memoGroup;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final AppCompatTextView zipText;

  @NonNull
  public final AppCompatTextView addressText;

  @NonNull
  public final AppCompatTextView detailText;

  @NonNull
  public final AppCompatTextView memoText;

  @NonNull
  public final AppCompatTextView deliveryFeeText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView noticeText;

  @NonNull
  public final AppCompatTextView priceText;

  /**
   * The eight fields from tvDeliveryFee onward are typed as plain android.widget.TextView, unlike
   * the AppCompatTextView fields above, so callers see only the TextView API on them.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group groupDeliveryFeeCondition;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupInstallationFee;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupPurchaseQuantity;

  @NonNull
  public final android.widget.TextView tvDeliveryFee;

  @NonNull
  public final android.widget.TextView tvDeliveryFeeConditionDesc;

  @NonNull
  public final android.widget.TextView tvDeliveryFeeDropboxValue;

  @NonNull
  public final android.widget.TextView tvDeliveryFeeValue;

  @NonNull
  public final android.widget.TextView tvDifferentialDeliveryFeeByArea;

  @NonNull
  public final android.widget.TextView tvPurchaseQuantityValue;

  @NonNull
  public final android.widget.TextView tvRegionalDeliveryAreaFee;

  @NonNull
  public final android.widget.TextView tvRegionalDeliveryAreaFeeDesc;

  /**
   * Only stores references and does no checking, so the non-null guarantee rests entirely on bind.
   * The assignment order differs from the parameter order, which has no effect because each
   * assignment is independent.
   */
  private LayoutLiveViewerProductDeliveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull Group dateGroup,
      @NonNull Group addressGroup, @NonNull Group memoGroup,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView nameText,
      @NonNull AppCompatTextView phoneText,
      @NonNull AppCompatTextView zipText,
      @NonNull AppCompatTextView addressText,
      @NonNull AppCompatTextView detailText,
      @NonNull AppCompatTextView memoText,
      @NonNull AppCompatTextView deliveryFeeText,
      @NonNull AppCompatTextView statusText,
      @NonNull AppCompatTextView timeText,
      @NonNull AppCompatTextView noticeText,
      @NonNull AppCompatTextView priceText, @NonNull androidx.constraintlayout.widget.Group groupDeliveryFeeCondition, @NonNull androidx.constraintlayout.widget.Group groupInstallationFee, @NonNull androidx.constraintlayout.widget.Group groupPurchaseQuantity, @NonNull android.widget.TextView tvDeliveryFee, @NonNull android.widget.TextView tvDeliveryFeeConditionDesc, @NonNull android.widget.TextView tvDeliveryFeeDropboxValue, @NonNull android.widget.TextView tvDeliveryFeeValue, @NonNull android.widget.TextView tvDifferentialDeliveryFeeByArea, @NonNull android.widget.TextView tvPurchaseQuantityValue, @NonNull android.widget.TextView tvRegionalDeliveryAreaFee, @NonNull android.widget.TextView tvRegionalDeliveryAreaFeeDesc) {
    this.groupDeliveryFeeCondition = groupDeliveryFeeCondition;
    this.groupInstallationFee = groupInstallationFee;
    this.groupPurchaseQuantity = groupPurchaseQuantity;
    this.tvDeliveryFee = tvDeliveryFee;
    this.tvDeliveryFeeConditionDesc = tvDeliveryFeeConditionDesc;
    this.tvDeliveryFeeDropboxValue = tvDeliveryFeeDropboxValue;
    this.tvDeliveryFeeValue = tvDeliveryFeeValue;
    this.tvDifferentialDeliveryFeeByArea = tvDifferentialDeliveryFeeByArea;
    this.tvPurchaseQuantityValue = tvPurchaseQuantityValue;
    this.tvRegionalDeliveryAreaFee = tvRegionalDeliveryAreaFee;
    this.tvRegionalDeliveryAreaFeeDesc = tvRegionalDeliveryAreaFeeDesc;
    this.root = rootView;
    this.barrier = barrier;
    this.dateGroup = dateGroup;
    this.addressGroup = addressGroup;
    this.memoGroup = memoGroup;
    this.titleText = titleText;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.zipText = zipText;
    this.addressText = addressText;
    this.detailText = detailText;
    this.memoText = memoText;
    this.deliveryFeeText = deliveryFeeText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.noticeText = noticeText;
    this.priceText = priceText;
  }

  /**
   * Returns the root of the bound tree. After inflate(inflater) the caller must add this view
   * somewhere, because that overload never attaches it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Passes a null parent, so no container builds layout params for the root and the root stays
   * detached until the caller adds it.
   */
  @NonNull
  public static LayoutLiveViewerProductDeliveryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used to build layout params for the root even when attachToParent is false. parent
   * must be non-null whenever attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static LayoutLiveViewerProductDeliveryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false here so that inflate returns the new root rather than parent. bind must
    // receive that root, because its lookups search beneath the view it is given.
    View root = inflater.inflate(R.layout.M0, parent, false);
    if (attachToParent) {
      // Adding the view after inflation keeps the layout params that parent built, so the result
      // matches attaching during inflation while bind still gets the root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id it cannot find, and ClassCastException if
   * rootView is not a ConstraintLayout.
   */
  @NonNull
  public static LayoutLiveViewerProductDeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so when the block is left early, id still holds the id that
    // failed. Lookups run in the listed order: if both R.id.V3 and R.id.Ki are absent, the message
    // names V3 only.
    missingId: {
      id = R.id.d1;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // if rootView is not a ViewGroup or no descendant has this id. It is generic, so the result
      // is cast to the declared variable type.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.V3;
      Group dateGroup = ViewBindings.findChildViewById(rootView, id);
      if (dateGroup == null) {
        break missingId;
      }

      id = R.id.Z3;
      Group addressGroup = ViewBindings.findChildViewById(rootView, id);
      if (addressGroup == null) {
        break missingId;
      }

      id = R.id.d4;
      Group memoGroup = ViewBindings.findChildViewById(rootView, id);
      if (memoGroup == null) {
        break missingId;
      }

      id = R.id.Sg;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Tg;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.Ug;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.Xg;
      AppCompatTextView zipText = ViewBindings.findChildViewById(rootView, id);
      if (zipText == null) {
        break missingId;
      }

      id = R.id.Yg;
      AppCompatTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.bh;
      AppCompatTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.xh;
      AppCompatTextView memoText = ViewBindings.findChildViewById(rootView, id);
      if (memoText == null) {
        break missingId;
      }

      id = R.id.yh;
      AppCompatTextView deliveryFeeText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeText == null) {
        break missingId;
      }

      id = R.id.Ai;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.Bi;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.Ki;
      AppCompatTextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.Li;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The remaining lookups follow the same set-id, find, break pattern, so a missing view here
      // still reports its own id.
      id = R.id.groupDeliveryFeeCondition;
      androidx.constraintlayout.widget.Group groupDeliveryFeeCondition = ViewBindings.findChildViewById(rootView, id);
      if (groupDeliveryFeeCondition == null) {
        break missingId;
      }

      id = R.id.groupInstallationFee;
      androidx.constraintlayout.widget.Group groupInstallationFee = ViewBindings.findChildViewById(rootView, id);
      if (groupInstallationFee == null) {
        break missingId;
      }

      id = R.id.groupPurchaseQuantity;
      androidx.constraintlayout.widget.Group groupPurchaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (groupPurchaseQuantity == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFee;
      android.widget.TextView tvDeliveryFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFee == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeConditionDesc;
      android.widget.TextView tvDeliveryFeeConditionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFeeConditionDesc == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeDropboxValue;
      android.widget.TextView tvDeliveryFeeDropboxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFeeDropboxValue == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeValue;
      android.widget.TextView tvDeliveryFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFeeValue == null) {
        break missingId;
      }

      id = R.id.tvDifferentialDeliveryFeeByArea;
      android.widget.TextView tvDifferentialDeliveryFeeByArea = ViewBindings.findChildViewById(rootView, id);
      if (tvDifferentialDeliveryFeeByArea == null) {
        break missingId;
      }

      id = R.id.tvPurchaseQuantityValue;
      android.widget.TextView tvPurchaseQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseQuantityValue == null) {
        break missingId;
      }

      id = R.id.tvRegionalDeliveryAreaFee;
      android.widget.TextView tvRegionalDeliveryAreaFee = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionalDeliveryAreaFee == null) {
        break missingId;
      }

      id = R.id.tvRegionalDeliveryAreaFeeDesc;
      android.widget.TextView tvRegionalDeliveryAreaFeeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionalDeliveryAreaFeeDesc == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeed. The root cast is not covered by the
      // missing-view path, so a root of another type fails here with ClassCastException instead.
      return new LayoutLiveViewerProductDeliveryBinding((ConstraintLayout) rootView, barrier,
          dateGroup, addressGroup, memoGroup, titleText, nameText, phoneText, zipText, addressText,
          detailText, memoText, deliveryFeeText, statusText, timeText, noticeText, priceText, groupDeliveryFeeCondition, groupInstallationFee, groupPurchaseQuantity, tvDeliveryFee, tvDeliveryFeeConditionDesc, tvDeliveryFeeDropboxValue, tvDeliveryFeeValue, tvDifferentialDeliveryFeeByArea, tvPurchaseQuantityValue, tvRegionalDeliveryAreaFee, tvRegionalDeliveryAreaFeeDesc);
    }
    // Turns the numeric id into its resource name, in the package:type/entry form that
    // getResourceName returns, so the exception text names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding is all or nothing: no partial object is returned, and the exception propagates out
    // of whichever inflate or bind call started it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
