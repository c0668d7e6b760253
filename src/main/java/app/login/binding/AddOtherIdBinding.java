/*
 * A view binding over a layout whose root is a LinearLayout and that has no child views bound.
 * inflate builds the view and then calls bind, which wraps the root.
 */
package app.login.binding;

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
 * The "add another id" row.
 */
public final class AddOtherIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;


  private AddOtherIdBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;

  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOtherIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOtherIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to inflate only for its layout params, and the view is added by hand
    // below; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_add_other_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOtherIdBinding bind(@NonNull View rootView) {
    // This throws ClassCastException when rootView is not a LinearLayout.
    return new AddOtherIdBinding((LinearLayout) rootView);
  }
}
