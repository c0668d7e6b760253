/*
 * Binds the layout nid_popup_login_with_delete, the signed-in popup that also offers removal of
 * the id. inflate builds the views and passes the root to bind. bind finds the otn, sign-out and
 * delete-account TextViews by id in that order and throws at the first one missing.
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
 * The popup of the logged-in id, with removal.
 */
public final class LoginWithDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView otnButton;

  @NonNull
  public final TextView signOutButton;

  @NonNull
  public final TextView deleteAccountButton;

  private LoginWithDeleteBinding(@NonNull LinearLayout rootView, @NonNull TextView otnButton, @NonNull TextView signOutButton, @NonNull TextView deleteAccountButton) {
    this.rootView = rootView;
    this.otnButton = otnButton;
    this.signOutButton = signOutButton;
    this.deleteAccountButton = deleteAccountButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginWithDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent, so no layout params are applied and the root is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginWithDeleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's root, which bind requires.
    // When attachToParent is true, parent receives the root through addView and therefore must be
    // non-null.
    View root = inflater.inflate(R.layout.nid_popup_login_with_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginWithDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. For example, if the otn and sign-out views exist
    // but the delete view does not, the break leaves id at nid_popup_delete_account.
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

      id = R.id.nid_popup_delete_account;
      TextView deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      return new LoginWithDeleteBinding((LinearLayout) rootView, otnButton, signOutButton, deleteAccountButton);
    }
    // The numeric id is turned into its resource name so the NullPointerException message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
