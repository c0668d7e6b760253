/*
 * Holds typed references to the live card's view tree: a content layout, a badge view and four
 * included sections. Each included section is wrapped in its own binding, so callers reach nested
 * views through fields like typeStatusSection.finishLayout. bind looks up each include's root view
 * and passes it straight to that section's bind, which means a section is fully bound before the
 * next id is checked. A failure anywhere, at the top level or inside a section, throws and no card
 * binding is returned.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

/**
 * Binds the layout_shopping_live_viewer_card_live layout (the live card): contentLayout,
 * badgeView and the included watch-real-time, status, like and chat sections.
 */
public final class LayoutShoppingLiveViewerCardLiveBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot. bind casts the view it is given to FrameLayout, so the
   * layout's top element must be that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  /**
   * The include fields hold whole child bindings rather than views. Their roots come from each
   * binding's own getRoot.
   */
  @NonNull
  public final LayoutShoppingLiveWatchRealTimeBinding watchSection;

  @NonNull
  public final LayoutShoppingLiveViewerCardLiveStatusBinding typeStatusSection;

  @NonNull
  public final LayoutLiveLikeLottieShoppingBinding likeSection;

  @NonNull
  public final LayoutShoppingLiveChatBinding layoutLiveChat;

  /**
   * Receives bindings that have already been built for each include, so construction never does
   * any lookup itself.
   */
  private LayoutShoppingLiveViewerCardLiveBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ShoppingLiveViewerBadgeView badgeView,
      @NonNull LayoutShoppingLiveWatchRealTimeBinding watchSection,
      @NonNull LayoutShoppingLiveViewerCardLiveStatusBinding typeStatusSection,
      @NonNull LayoutLiveLikeLottieShoppingBinding likeSection,
      @NonNull LayoutShoppingLiveChatBinding layoutLiveChat) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.badgeView = badgeView;
    this.watchSection = watchSection;
    this.typeStatusSection = typeStatusSection;
    this.likeSection = likeSection;
    this.layoutLiveChat = layoutLiveChat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the FrameLayout root is what gets returned and bound. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.layout_shopping_live_viewer_card_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves two plain views and then, for each of the four includes, finds the include root and
   * binds it immediately in order: watch, status, like, chat.
   */
  @NonNull
  public static LayoutShoppingLiveViewerCardLiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.badgeView;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.watchSection;
      // Include roots are looked up as plain View, because the nested binding's bind decides and
      // casts the concrete root type.
      View watchSection = ViewBindings.findChildViewById(rootView, id);
      if (watchSection == null) {
        break missingId;
      }
      // A missing view inside the include makes this nested bind throw its own
      // NullPointerException. That message names the inner id, not watchSection, and the later
      // sections are never checked.
      LayoutShoppingLiveWatchRealTimeBinding binding_watchSection =
          LayoutShoppingLiveWatchRealTimeBinding.bind(watchSection);

      id = R.id.typeStatusSection;
      View typeStatusSection = ViewBindings.findChildViewById(rootView, id);
      if (typeStatusSection == null) {
        break missingId;
      }
      // The status binding casts this view to ConstraintLayout, so the included root must be of
      // that type or a ClassCastException is thrown here.
      LayoutShoppingLiveViewerCardLiveStatusBinding binding_typeStatusSection =
          LayoutShoppingLiveViewerCardLiveStatusBinding.bind(typeStatusSection);

      id = R.id.likeSection;
      View likeSection = ViewBindings.findChildViewById(rootView, id);
      if (likeSection == null) {
        break missingId;
      }
      // Bound right after its lookup, like the other sections. If anything inside the like section
      // is missing, the chat section below is not looked up.
      LayoutLiveLikeLottieShoppingBinding binding_likeSection =
          LayoutLiveLikeLottieShoppingBinding.bind(likeSection);

      id = R.id.layoutLiveChat;
      View layoutLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveChat == null) {
        break missingId;
      }
      // The last section is bound. Reaching the constructor after this means both plain views and
      // all four section bindings exist.
      LayoutShoppingLiveChatBinding binding_layoutLiveChat =
          LayoutShoppingLiveChatBinding.bind(layoutLiveChat);

      // Packs the typed views and the four section bindings into the final fields. The root is
      // cast to FrameLayout here.
      return new LayoutShoppingLiveViewerCardLiveBinding((FrameLayout) rootView, contentLayout,
          badgeView, binding_watchSection, binding_typeStatusSection, binding_likeSection,
          binding_layoutLiveChat);
    }
    // Only failures at this level reach these lines. Failures inside a section throw from that
    // section's bind, and the message names the inner id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
