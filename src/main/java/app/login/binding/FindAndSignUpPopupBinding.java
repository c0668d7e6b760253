/*
 * A view binding for a popup whose LinearLayout root holds three TextView buttons. inflate builds
 * the layout and hands it to bind. bind looks up each button by id under the root and either
 * returns a binding holding all three or throws, naming the first id that was missing.
 */
package app.login.binding;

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
 * The menu of the login sheet header.
 */
public final class FindAndSignUpPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView findIdButton;

  @NonNull
  public final TextView findPasswordButton;

  @NonNull
  public final TextView signUpButton;

  private FindAndSignUpPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView findIdButton, @NonNull TextView findPasswordButton, @NonNull TextView signUpButton) {
    this.rootView = rootView;
    this.findIdButton = findIdButton;
    this.findPasswordButton = findPasswordButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindAndSignUpPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FindAndSignUpPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. The root is added to it afterwards only when
    // attachToParent is set, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_find_and_sign_up_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FindAndSignUpPopupBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the last lookup. A break therefore leaves it on the missing view,
    // and the error message reports that one.
    missingId: {
      id = R.id.nid_popup_find_id;
      TextView findIdButton = ViewBindings.findChildViewById(rootView, id);
      if (findIdButton == null) {
        // Lookups stop at the first missing view, so a layout lacking both later views reports
        // only the password one.
        break missingId;
      }

      id = R.id.nid_popup_find_password;
      TextView findPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (findPasswordButton == null) {
        break missingId;
      }

      id = R.id.nid_popup_sign_up;
      TextView signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // This is reached only when all three views were found. The cast throws if the root is not a
      // LinearLayout.
      return new FindAndSignUpPopupBinding((LinearLayout) rootView, findIdButton, findPasswordButton, signUpButton);
    }
    // getResourceName turns the id into its "package:type/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
