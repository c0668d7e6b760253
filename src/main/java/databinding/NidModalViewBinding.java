/*
 * Binds the layout nid_modal_view, used by the login modal activity: a background view and a
 * FrameLayout that holds the sheet. inflate builds the layout and hands its root to bind. bind
 * finds both views by id, throws on the first one missing, and casts the root to FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.login.R;

/**
 * The login modal activity: a dimmed background and the sheet container.
 */
public final class NidModalViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so any view class placed at nid_modal_background will bind.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private NidModalViewBinding(@NonNull FrameLayout rootView, @NonNull View backgroundView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NidModalViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NidModalViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its root. Only an attachToParent
    // of true adds it to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.nid_modal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NidModalViewBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup, so a break names the view that was not found. For example, a missing
    // container leaves id at nid_modal_fragment_container. The root cast expects a FrameLayout and
    // throws ClassCastException otherwise.
    missingId: {
      id = R.id.nid_modal_background;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.nid_modal_fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new NidModalViewBinding((FrameLayout) rootView, backgroundView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
