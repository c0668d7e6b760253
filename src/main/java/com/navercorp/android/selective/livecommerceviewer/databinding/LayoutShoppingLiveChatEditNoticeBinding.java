/*
 * Binds the notice layout nested in the chat-edit layout, where it is found under id j8: a
 * ConstraintLayout root holding a BackKeyEventEditText, an image view, a text view and a plain
 * View. bind resolves the four children by id and stops at the first that is missing. The private
 * constructor stores them in final fields for direct access. Its structure mirrors the chat
 * binding, with one extra View child.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.BackKeyEventEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveChatEditNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final BackKeyEventEditText editText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View noticeView;

  @NonNull
  public final TextView textView;

  /**
   * bind passes arguments in this parameter order, with textView ahead of noticeView, which
   * differs from the field declaration order.
   */
  private LayoutShoppingLiveChatEditNoticeBinding(@NonNull ConstraintLayout root,
      @NonNull BackKeyEventEditText editText,
      @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull View noticeView) {
    this.root = root;
    this.editText = editText;
    this.imageView = imageView;
    this.textView = textView;
    this.noticeView = noticeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveChatEditNoticeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditNoticeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout c1 is inflated without attaching so bind receives its root; a given parent is used
    // for layout params and, when attachToParent is true, receives the view through addView.
    View root = inflater.inflate(R.layout.c1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditNoticeBinding bind(
      @NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run l3, i6, ai, Fk; whatever id holds when the block is left is the one named in the
    // message.
    missingId: {
      id = R.id.l3;
      BackKeyEventEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.i6;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ai;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Fk;
      View noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveChatEditNoticeBinding((ConstraintLayout) rootView, editText, imageView,
          textView, noticeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
