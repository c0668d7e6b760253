/*
 * Inflates or wraps a layout whose FrameLayout root contains a TextView located by id, and hands
 * both out through a binding. Every path goes through bind. A missing child ends in a
 * NullPointerException carrying the id's resource name, rather than in a binding with a null
 * field.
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
 * Binds the viewholder_shopping_live_viewer_channel_message_item layout (a channel message): its tvChannelMessage.
 */
public final class ViewholderShoppingLiveViewerChannelMessageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public and final; it is set once from bind's lookup and never reassigned.
   */
  @NonNull
  public final TextView tvChannelMessage;

  private ViewholderShoppingLiveViewerChannelMessageItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tvChannelMessage) {
    this.rootView = rootView;
    this.tvChannelMessage = tvChannelMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for a view the caller places later. It never attaches and builds no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_channel_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelMessageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvChannelMessage;
      TextView tvChannelMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelMessage == null) {
        break missingId;
      }

      return new ViewholderShoppingLiveViewerChannelMessageItemBinding((FrameLayout) rootView, tvChannelMessage);
    }
    // Reached only through the break. getResourceName turns the numeric id into its
    // "package:type/entry" name, so the message names the id as it appears in resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
