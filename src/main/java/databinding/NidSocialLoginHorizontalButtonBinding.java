/*
 * Binds the layout nid_social_login_horizontal_button, a single identity-provider button made of
 * an icon and a title. inflate creates the layout and passes its root to bind. bind finds both
 * views by id, throws on the first one missing, and casts the root to LinearLayout.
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
 * One identity provider button: its icon and title.
 */
public final class NidSocialLoginHorizontalButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View, so the icon may be any view class that the layout puts at
   * nid_social_button_icon.
   */
  @NonNull
  public final View icon;

  @NonNull
  public final TextView title;

  private NidSocialLoginHorizontalButtonBinding(@NonNull LinearLayout rootView, @NonNull View icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NidSocialLoginHorizontalButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NidSocialLoginHorizontalButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached, so bind receives the layout root. With attachToParent true,
    // parent gets it through addView and must be non-null.
    View root = inflater.inflate(R.layout.nid_social_login_horizontal_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NidSocialLoginHorizontalButtonBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that failed. For
    // example, a layout with an icon but no title ends up here with id set to
    // nid_social_button_title.
    missingId: {
      id = R.id.nid_social_button_icon;
      View icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nid_social_button_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NidSocialLoginHorizontalButtonBinding((LinearLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
