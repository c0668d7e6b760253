/*
 * Binds the layout nid_popup_login, the popup for the signed-in id. inflate creates the views and
 * hands the root to bind. bind finds the otn and sign-out TextViews by id and fails on the first
 * one that is absent. The views are then reached through the public fields, and the popup through
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.login.R;

/**
 * The popup of the logged-in id.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView otnButton;

  @NonNull
  public final TextView signOutButton;

  private LoginBinding(@NonNull LinearLayout rootView, @NonNull TextView otnButton, @NonNull TextView signOutButton) {
    this.rootView = rootView;
    this.otnButton = otnButton;
    this.signOutButton = signOutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the popup root.
    // attachToParent then adds it to parent, which must not be null for that call.
    View root = inflater.inflate(R.layout.nid_popup_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the error path while id still holds that
    // view's id. For example, if only the sign-out view is absent, the path is reached with
    // nid_popup_sign_out.
    missingId: {
      id = R.id.nid_popup_otn;
      TextView otnButton = ViewBindings.findChildViewById(rootView, id);
      if (otnButton == null) {
        break missingId;
      }

      id = R.id.nid_popup_sign_out;
      TextView signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; a different type throws
      // ClassCastException here.
      return new LoginBinding((LinearLayout) rootView, otnButton, signOutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
