/*
 * Inflates or binds one simple-login list row and holds six child views: a container, title,
 * badge, login button, menu and click area. Both inflate overloads inflate the row detached and
 * hand the root to bind. bind finds each child in a fixed order and builds the binding only when
 * all six are found. The binding does no work of its own; callers read its public fields.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.login.R;

/**
 * One id of the simple-login list.
 */
public final class SimpleLoginItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final View badge;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final View menu;

  @NonNull
  public final View clickArea;

  private SimpleLoginItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull TextView title, @NonNull View badge, @NonNull TextView loginButton, @NonNull View menu, @NonNull View clickArea) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.badge = badge;
    this.loginButton = loginButton;
    this.menu = menu;
    this.clickArea = clickArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLoginItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleLoginItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from adding the view, so at most one addView happens, in
    // the branch below.
    View root = inflater.inflate(R.layout.nid_simple_login_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleLoginItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it identifies the first child that was not
    // found.
    int id;
    missingId: {
      // Lookups stop at the first miss. If both the title and the menu are absent, only the
      // title's name appears in the exception.
      id = R.id.nid_simple_item_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nid_simple_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.nid_simple_item_badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.nid_simple_item_login;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.nid_simple_item_menu;
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.nid_simple_item_click_area;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      // Every child is non-null here, and the cast requires the layout's root to be a FrameLayout.
      return new SimpleLoginItemBinding((FrameLayout) rootView, container, title, badge, loginButton, menu, clickArea);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the id
    // without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
