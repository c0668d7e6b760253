/*
 * Binds the layout nested in the chat-edit layout under id i8: a ConstraintLayout root with a
 * BackKeyEventEditText, an image view and a text view. bind looks the three up by id and returns
 * them in one binding, or throws naming the first absent id; LayoutShoppingLiveChatEditBinding
 * calls it on the view it finds.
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

public final class LayoutShoppingLiveChatEditChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final BackKeyEventEditText editText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private LayoutShoppingLiveChatEditChatBinding(@NonNull ConstraintLayout root,
      @NonNull BackKeyEventEditText editText,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.root = root;
    this.editText = editText;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveChatEditChatBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditChatBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A detached inflate followed by an explicit addView keeps the inflated root as the value
    // handed to bind; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.b1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveChatEditChatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups go j3, F6, Lg, so finding j3 but not F6 reports F6 and never checks Lg.
    missingId: {
      id = R.id.j3;
      BackKeyEventEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.F6;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.Lg;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed, so the fields are never null.
      return new LayoutShoppingLiveChatEditChatBinding((ConstraintLayout) rootView, editText, imageView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
