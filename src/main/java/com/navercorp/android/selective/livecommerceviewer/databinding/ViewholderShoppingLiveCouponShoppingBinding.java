/*
 * Holds typed references to an inflated coupon item: a container LinearLayout, an image view and
 * seven TextViews. inflate creates the tree from the layout resource, and bind can also wrap a
 * tree inflated elsewhere, such as one created for a list row. bind checks the nine ids in a fixed
 * order and throws with the name of the first one missing.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_coupon_shopping layout (a coupon): its layout, imageView, textView1, textView2, textView3, tvRequirement, tvExpirationDate, tvSuspend and tvLiveBadge.
 */
public final class ViewholderShoppingLiveCouponShoppingBinding implements ViewBinding {
  /**
   * Private FrameLayout root, exposed through getRoot. bind casts the view it is given to this
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields keep their layout ids as names, including the numbered textView1 to
   * textView3. All of them are final and non-null after bind.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvRequirement;

  @NonNull
  public final TextView tvExpirationDate;

  @NonNull
  public final TextView tvSuspend;

  @NonNull
  public final TextView tvLiveBadge;

  /**
   * Private, so the only way to get an instance is through bind. Every argument has already been
   * checked for null when it arrives here.
   */
  private ViewholderShoppingLiveCouponShoppingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layout, @NonNull ImageView imageView, @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView tvRequirement, @NonNull TextView tvExpirationDate, @NonNull TextView tvSuspend, @NonNull TextView tvLiveBadge) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tvRequirement = tvRequirement;
    this.tvExpirationDate = tvExpirationDate;
    this.tvSuspend = tvSuspend;
    this.tvLiveBadge = tvLiveBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveCouponShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveCouponShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the coupon root. The
    // three-argument overload called with false therefore gives the root parent layout params
    // without adding it to the parent.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_coupon_shopping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the nine ids one after another. The first absent id in this order is the one
   * reported, even if later ids are missing too.
   */
  @NonNull
  public static ViewholderShoppingLiveCouponShoppingBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It survives the break, so the exception below can
    // name it.
    int id;
    missingId: {
      // The first lookup is the container layout. If it is missing, the remaining eight are never
      // looked up.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvRequirement;
      TextView tvRequirement = ViewBindings.findChildViewById(rootView, id);
      if (tvRequirement == null) {
        break missingId;
      }

      id = R.id.tvExpirationDate;
      TextView tvExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationDate == null) {
        break missingId;
      }

      id = R.id.tvSuspend;
      TextView tvSuspend = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspend == null) {
        break missingId;
      }

      id = R.id.tvLiveBadge;
      TextView tvLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBadge == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the coupon layout's root
      // to be a FrameLayout.
      return new ViewholderShoppingLiveCouponShoppingBinding((FrameLayout) rootView, layout, imageView, textView1, textView2, textView3, tvRequirement, tvExpirationDate, tvSuspend, tvLiveBadge);
    }
    // Maps the failing id to its resource name, such as an id/tvSuspend entry, for the
    // NullPointerException message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
