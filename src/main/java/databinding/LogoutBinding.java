/*
 * Binds the layout nid_popup_logout, the popup for a logged-out id, whose only bound view is the
 * delete-account TextView. inflate creates the layout and hands its root to bind. bind throws if
 * that one view is absent.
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
 * The popup of a logged-out id.
 */
public final class LogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deleteAccountButton;

  private LogoutBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteAccountButton) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is not attached during inflation, so this call returns the root itself. Attaching
    // happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_popup_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoutBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, id still holds nid_popup_delete_account, which becomes the name in the
    // exception. On success, the root is cast to LinearLayout.
    missingId: {
      id = R.id.nid_popup_delete_account;
      TextView deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      return new LogoutBinding((LinearLayout) rootView, deleteAccountButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
