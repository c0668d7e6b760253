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
 * Binds linear_container, a LinearLayout root with one required inner LinearLayout.
 */
public final class LinearContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  private final LinearLayout rootView;

  private LinearContainerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this Binding.
   *
   * @param inflater The LayoutInflater used to inflate the Binding.
   */
  @NonNull
  public static LinearContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of this Binding.
   * <p>
   * If {@code attachToParent} is {@code True}, the new View produced by
   * inflating the layout will be attached to the {@code parent}.
   *
   * @param inflater The LayoutInflater used to inflate the Binding.
   * @param parent The parent to inflate the Binding with.
   * @param attachToParent A boolean indicating if the inflated Binding should be
   *     attached to its {@code parent}.
   */
  @NonNull
  public static LinearContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root. The addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.linear_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing View hierarchy to a new Binding.
   *
   * @param rootView The root View of an existing View hierarchy that matches the
   *     inflated layout.
   */
  @NonNull
  public static LinearContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // linear_content is searched among the root's descendants, so it is an inner layout, not the
      // root returned by getRoot().
      id = R.id.linear_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new LinearContainerBinding((LinearLayout) rootView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
