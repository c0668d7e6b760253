/*
 * Gives typed access to an ImageView and a TextView in the layout layout_fragment_setting_legal,
 * whose root is a LinearLayout. inflate inflates the layout and hands the view to bind. bind looks
 * up both children, throws an error naming the first one that is absent, and calls the private
 * constructor only when both are found.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSettingLegalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView legalText;

  private FragmentSettingLegalBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImage,
      @NonNull TextView legalText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.legalText = legalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only for layout parameters, and the view is attached by
   * hand when attachToParent is true. A true flag with a null parent throws NullPointerException
   * at addView.
   */
  @NonNull
  public static FragmentSettingLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fragment_setting_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * imageview_back is checked before tv_legal, so when both are absent the error names
   * imageview_back. The root is cast to LinearLayout only after both views are found.
   */
  @NonNull
  public static FragmentSettingLegalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.imageview_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.tv_legal;
      TextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      return new FragmentSettingLegalBinding((LinearLayout) rootView, backImage, legalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
