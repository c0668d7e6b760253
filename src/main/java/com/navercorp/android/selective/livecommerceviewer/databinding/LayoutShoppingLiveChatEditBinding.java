/*
 * Binds the chat-edit layout, whose ConstraintLayout root contains two nested layouts and a Space.
 * bind finds each nested layout's root view by id and at once delegates to that layout's own
 * binding class. The result therefore carries LayoutShoppingLiveChatEditChatBinding and
 * LayoutShoppingLiveChatEditNoticeBinding objects rather than raw views, plus the spacer. A
 * missing view at this level or inside a nested layout ends in a NullPointerException.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveChatEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LayoutShoppingLiveChatEditChatBinding chatBinding;

  @NonNull
  public final LayoutShoppingLiveChatEditNoticeBinding noticeBinding;

  @NonNull
  public final Space spacer;

  private LayoutShoppingLiveChatEditBinding(@NonNull ConstraintLayout root,
      @NonNull LayoutShoppingLiveChatEditChatBinding chatBinding,
      @NonNull LayoutShoppingLiveChatEditNoticeBinding noticeBinding,
      @NonNull Space spacer) {
    this.root = root;
    this.chatBinding = chatBinding;
    this.noticeBinding = noticeBinding;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveChatEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout a1 is inflated detached and only then added, so the value passed to bind is the
    // layout root even when attaching.
    View root = inflater.inflate(R.layout.a1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.i8;
      View chatBinding = ViewBindings.findChildViewById(rootView, id);
      if (chatBinding == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup and throws on its own missing children, naming
      // a nested id such as j3, before j8 or Fe are checked; it also casts the found view to
      // ConstraintLayout.
      LayoutShoppingLiveChatEditChatBinding binding_chatBinding = LayoutShoppingLiveChatEditChatBinding.bind(chatBinding);

      id = R.id.j8;
      View noticeBinding = ViewBindings.findChildViewById(rootView, id);
      if (noticeBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveChatEditNoticeBinding binding_noticeBinding = LayoutShoppingLiveChatEditNoticeBinding.bind(noticeBinding);

      id = R.id.Fe;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind needs a view of that type.
      return new LayoutShoppingLiveChatEditBinding((ConstraintLayout) rootView, binding_chatBinding,
          binding_noticeBinding, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
