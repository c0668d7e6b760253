/*
 * Binds layout r0, which has a LinearLayout root, to typed fields for five child views. inflate
 * inflates the layout unattached, optionally adds it to a parent, and calls bind. bind finds the
 * five children in order and throws with the name of the first one that is absent.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonBodyShoppingLiveViewerBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final EditText titleInput;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView positiveText;

  @NonNull
  public final TextView negativeText;

  private LayoutDialogCommonBodyShoppingLiveViewerBinding(@NonNull LinearLayout root,
      @NonNull EditText titleInput, @NonNull EditText messageInput,
      @NonNull LinearLayout buttonContainer,
      @NonNull TextView positiveText,
      @NonNull TextView negativeText) {
    this.root = root;
    this.titleInput = titleInput;
    this.messageInput = messageInput;
    this.buttonContainer = buttonContainer;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutDialogCommonBodyShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonBodyShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the LinearLayout itself is returned; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.r0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById returns its result cast to the variable's type, so a child with the right id
   * but a different class throws ClassCastException rather than breaking out.
   */
  @NonNull
  public static LayoutDialogCommonBodyShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // With titleInput present but messageInput missing, id is o3 when the break happens, so the
    // message names o3's resource.
    missingId: {
      id = R.id.k3;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.o3;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.Z9;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.Qh;
      TextView positiveText = ViewBindings.findChildViewById(rootView, id);
      if (positiveText == null) {
        break missingId;
      }

      id = R.id.vj;
      TextView negativeText = ViewBindings.findChildViewById(rootView, id);
      if (negativeText == null) {
        break missingId;
      }

      // All five lookups have succeeded by this point; the root is cast to LinearLayout.
      return new LayoutDialogCommonBodyShoppingLiveViewerBinding((LinearLayout) rootView, titleInput,
          messageInput, buttonContainer, positiveText, negativeText);
    }
    // Resources are needed only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
