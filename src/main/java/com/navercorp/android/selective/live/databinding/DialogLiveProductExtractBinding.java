/*
 * Wraps the dialog_live_product_extract layout: a root ConstraintLayout holding a border view, an
 * inner layoutMain, an OK text and title, subtitle and message texts. bind resolves the six
 * children by id in a fixed order and stops at the first one absent, so the exception names only
 * that id even if later ones are missing too. The inflate overloads create the view tree and hand
 * its root to bind; the result is immutable and every field is non-null once constructed.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLiveProductExtractBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvProductExtractMessage;

  @NonNull
  public final TextView tvProductExtractSubtitle;

  @NonNull
  public final TextView tvProductExtractTitle;

  private DialogLiveProductExtractBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull ConstraintLayout layoutMain,
      @NonNull TextView tvOk,
      @NonNull TextView tvProductExtractMessage,
      @NonNull TextView tvProductExtractSubtitle,
      @NonNull TextView tvProductExtractTitle) {
    this.rootView = rootView;
    this.border = border;
    this.layoutMain = layoutMain;
    this.tvOk = tvOk;
    this.tvProductExtractMessage = tvProductExtractMessage;
    this.tvProductExtractSubtitle = tvProductExtractSubtitle;
    this.tvProductExtractTitle = tvProductExtractTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveProductExtractBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveProductExtractBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself rather than parent;
    // parent, when given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_live_product_extract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveProductExtractBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // Each step assigns id before searching so the failure path reports the right name; for
      // example, if border exists but layout_main does not, the break leaves id at
      // R.id.layout_main.
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_product_extract_message;
      TextView tvProductExtractMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProductExtractMessage == null) {
        break missingId;
      }

      id = R.id.tv_product_extract_subtitle;
      TextView tvProductExtractSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductExtractSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_product_extract_title;
      TextView tvProductExtractTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductExtractTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast needs the layout's root to be a
      // ConstraintLayout.
      return new DialogLiveProductExtractBinding((ConstraintLayout) rootView, border, layoutMain,
          tvOk, tvProductExtractMessage, tvProductExtractSubtitle, tvProductExtractTitle);
    }
    // getResourceName turns the numeric id left by the break into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
