/*
 * Binds the layout nid_social_login_container, the identity-provider buttons of the login sheet.
 * inflate builds the layout and passes its root to bind. bind finds three
 * NidSocialLoginHorizontalButton views by id and throws on the first one absent. The buttons are
 * then used through the public fields, and the container through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.idp.ui.widget.NidSocialLoginHorizontalButton;
import com.navercorp.nid.login.R;

/**
 * The identity provider buttons of the login sheet.
 */
public final class NidSocialLoginContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field names do not match the layout ids: this field is bound from nid_social_google, and
   * the next two from nid_social_line and nid_social_facebook.
   */
  @NonNull
  public final NidSocialLoginHorizontalButton nidLoginVSocialComponentGoogle;

  @NonNull
  public final NidSocialLoginHorizontalButton nidLoginVSocialComponentLine;

  @NonNull
  public final NidSocialLoginHorizontalButton nidLoginVSocialComponentFacebook;

  private NidSocialLoginContainerBinding(@NonNull LinearLayout rootView, @NonNull NidSocialLoginHorizontalButton nidLoginVSocialComponentGoogle, @NonNull NidSocialLoginHorizontalButton nidLoginVSocialComponentLine, @NonNull NidSocialLoginHorizontalButton nidLoginVSocialComponentFacebook) {
    this.rootView = rootView;
    this.nidLoginVSocialComponentGoogle = nidLoginVSocialComponentGoogle;
    this.nidLoginVSocialComponentLine = nidLoginVSocialComponentLine;
    this.nidLoginVSocialComponentFacebook = nidLoginVSocialComponentFacebook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NidSocialLoginContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NidSocialLoginContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the result is the container root, and a parent only provides
    // layout params. When attachToParent is true, the root is added to parent with addView, so
    // parent must not be null.
    View root = inflater.inflate(R.layout.nid_social_login_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NidSocialLoginContainerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order: google, line, then facebook. id always holds the one just tried.
    // For example, if google and line are found but facebook is missing, the exception names
    // nid_social_facebook.
    missingId: {
      id = R.id.nid_social_google;
      NidSocialLoginHorizontalButton nidLoginVSocialComponentGoogle = ViewBindings.findChildViewById(rootView, id);
      if (nidLoginVSocialComponentGoogle == null) {
        break missingId;
      }

      id = R.id.nid_social_line;
      NidSocialLoginHorizontalButton nidLoginVSocialComponentLine = ViewBindings.findChildViewById(rootView, id);
      if (nidLoginVSocialComponentLine == null) {
        break missingId;
      }

      id = R.id.nid_social_facebook;
      NidSocialLoginHorizontalButton nidLoginVSocialComponentFacebook = ViewBindings.findChildViewById(rootView, id);
      if (nidLoginVSocialComponentFacebook == null) {
        break missingId;
      }

      // This line is reached only with all three buttons present. The root must be a LinearLayout,
      // or the cast throws ClassCastException.
      return new NidSocialLoginContainerBinding((LinearLayout) rootView, nidLoginVSocialComponentGoogle, nidLoginVSocialComponentLine, nidLoginVSocialComponentFacebook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
