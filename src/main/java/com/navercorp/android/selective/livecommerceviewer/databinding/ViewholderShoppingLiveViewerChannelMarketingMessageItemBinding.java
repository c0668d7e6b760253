/*
 * Inflates or wraps a layout whose FrameLayout root holds two AppCompatTextViews, an
 * AppCompatImageView and a RecyclerView, each found by id and kept as a public final field.
 * inflate delegates to bind, which looks the four children up one after another. bind returns a
 * binding only when all four are present; otherwise it throws a NullPointerException for the first
 * id that came back null. Callers set content and adapters on the fields, and the binding keeps no
 * other state.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_channel_marketing_message_item layout (a channel marketing message): its tvTitle, tvContents, ivMarketingImage and rvBenefits.
 */
public final class ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvContents;

  @NonNull
  public final AppCompatImageView ivMarketingImage;

  @NonNull
  public final RecyclerView rvBenefits;

  private ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvContents, @NonNull AppCompatImageView ivMarketingImage, @NonNull RecyclerView rvBenefits) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvContents = tvContents;
    this.ivMarketingImage = ivMarketingImage;
    this.rvBenefits = rvBenefits;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the inflater generate layout params from the
    // parent's type, while the add is left to the explicit addView below, so the view is never
    // added twice.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_channel_marketing_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a null result breaks out of this block it still
    // holds the id that failed. For example, if tvTitle and tvContents resolve but
    // ivMarketingImage does not, the exception reads "Missing required view with ID: " followed by
    // the resource name ending in id/ivMarketingImage.
    missingId: {
      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvContents;
      AppCompatTextView tvContents = ViewBindings.findChildViewById(rootView, id);
      if (tvContents == null) {
        break missingId;
      }

      id = R.id.ivMarketingImage;
      AppCompatImageView ivMarketingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMarketingImage == null) {
        break missingId;
      }

      id = R.id.rvBenefits;
      RecyclerView rvBenefits = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefits == null) {
        break missingId;
      }

      return new ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding((FrameLayout) rootView, tvTitle, tvContents, ivMarketingImage, rvBenefits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
