/*
 * A view binding over the confirm layout whose root is a LinearLayout, with no child views bound.
 * The inflate overloads build the view and pass it to bind, which wraps the root.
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
 * The body of the confirm popup.
 */
public final class ConfirmPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;


  private ConfirmPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;

  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still applies the parent's layout params. The view is added
    // afterwards only when asked, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_confirm_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmPopupBinding bind(@NonNull View rootView) {
    // The cast fails with ClassCastException if the root is not a LinearLayout.
    return new ConfirmPopupBinding((LinearLayout) rootView);
  }
}
