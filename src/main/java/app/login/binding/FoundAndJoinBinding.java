/*
 * A view binding for a layout with a LinearLayout root holding three TextView links. The inflate
 * overloads build the view and pass it to bind. bind finds each link by id and returns a binding
 * holding all three, or throws a NullPointerException that names the first missing id.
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
 * The find-ID, find-password and sign-up links.
 */
public final class FoundAndJoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView findId;

  @NonNull
  public final TextView findPassword;

  @NonNull
  public final TextView signUp;

  private FoundAndJoinBinding(@NonNull LinearLayout rootView, @NonNull TextView findId, @NonNull TextView findPassword, @NonNull TextView signUp) {
    this.rootView = rootView;
    this.findId = findId;
    this.findPassword = findPassword;
    this.signUp = signUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoundAndJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoundAndJoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params. It
    // is attached by hand only when asked, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_found_and_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoundAndJoinBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.nid_find_id;
      TextView findId = ViewBindings.findChildViewById(rootView, id);
      if (findId == null) {
        break missingId;
      }

      id = R.id.nid_find_password;
      TextView findPassword = ViewBindings.findChildViewById(rootView, id);
      if (findPassword == null) {
        // Later lookups are skipped once a view is missing; only the first missing id is ever
        // reported.
        break missingId;
      }

      id = R.id.nid_sign_up;
      TextView signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      // This is reached only when all three links were found. The cast throws if the root is not a
      // LinearLayout.
      return new FoundAndJoinBinding((LinearLayout) rootView, findId, findPassword, signUp);
    }
    // The numeric id is turned into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
