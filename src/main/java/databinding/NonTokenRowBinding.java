/*
 * Binds the layout nid_non_token_row, the menu for a simple-login id without a token. inflate
 * builds the layout and hands its root to bind. bind looks up four LinearLayout menu entries by id
 * and throws at the first one missing. The entries are then used through the public fields, and
 * the menu through getRoot.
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
import com.navercorp.nid.login.R;

/**
 * The menu of a simple-login id without a token.
 */
public final class NonTokenRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four fields are LinearLayouts found under rootView, bound in this order from
   * nid_menu_login, nid_menu_click, nid_menu_naver_app and nid_menu_switch.
   */
  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final LinearLayout clickLayout;

  @NonNull
  public final LinearLayout naverAppLayout;

  @NonNull
  public final LinearLayout switchLayout;

  private NonTokenRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loginLayout, @NonNull LinearLayout clickLayout, @NonNull LinearLayout naverAppLayout, @NonNull LinearLayout switchLayout) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.clickLayout = clickLayout;
    this.naverAppLayout = naverAppLayout;
    this.switchLayout = switchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonTokenRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonTokenRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater hands back the layout root, and a parent only
    // supplies layout params. If attachToParent is true, parent receives the root through addView
    // and must not be null.
    View root = inflater.inflate(R.layout.nid_non_token_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonTokenRowBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits on the first missing entry with id still set to that entry's id.
    // For example, if login and click exist but naver_app does not, the exception names
    // nid_menu_naver_app and the switch entry is never looked up.
    missingId: {
      id = R.id.nid_menu_login;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.nid_menu_click;
      LinearLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.nid_menu_naver_app;
      LinearLayout naverAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (naverAppLayout == null) {
        break missingId;
      }

      id = R.id.nid_menu_switch;
      LinearLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      // This line is reached only when all four entries were found; the root must itself be a
      // LinearLayout for the cast.
      return new NonTokenRowBinding((LinearLayout) rootView, loginLayout, clickLayout, naverAppLayout, switchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
