/*
 * Binds the font layout, whose ConstraintLayout root must contain one RecyclerView with the id
 * rcv_font. inflate builds the layout and passes its root to bind, which checks that child and
 * stores it with the root. LayoutTextEditBinding gets this binding by calling bind on its
 * layout_text_font child.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutTextFontBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutTextFontView;

  @NonNull
  public final RecyclerView rcvFont;

  private LayoutTextFontBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutTextFontView,
      @NonNull RecyclerView rcvFont) {
    this.rootView = rootView;
    this.layoutTextFontView = layoutTextFontView;
    this.rcvFont = rcvFont;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; attaching, when asked for,
    // is done by addView just below.
    View root = inflater.inflate(R.layout.layout_text_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextFontBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // The root is cast before rcv_font is checked, so a root that is not a ConstraintLayout
      // fails with ClassCastException before any missing-id error.
      ConstraintLayout layoutTextFontView = (ConstraintLayout) rootView;

      id = R.id.rcv_font;
      RecyclerView rcvFont = ViewBindings.findChildViewById(rootView, id);
      if (rcvFont == null) {
        break missingId;
      }

      return new LayoutTextFontBinding((ConstraintLayout) rootView, layoutTextFontView, rcvFont);
    }
    // Reached only when rcv_font is absent; the id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
