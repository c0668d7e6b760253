/*
 * Inflates or wraps a layout with a FrameLayout root and one TextView child, and returns a binding
 * that holds both. inflate passes the new view to bind, which finds the child by id and throws a
 * NullPointerException carrying the id's resource name if the child is absent.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_channel_message_benefit_item layout (one benefit line of a channel message): its tvBenefit.
 */
public final class ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvBenefit;

  private ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tvBenefit) {
    this.rootView = rootView;
    this.tvBenefit = tvBenefit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_channel_message_benefit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvBenefit;
      // findChildViewById searches only the root's descendants, so a root that itself carries this
      // id does not count as a match.
      TextView tvBenefit = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefit == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; passing a root of another type to
      // bind causes a ClassCastException here.
      return new ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding((FrameLayout) rootView, tvBenefit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
