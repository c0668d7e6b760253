package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

/**
 * Binds profile_item, whose FrameLayout root holds nine required views. A hierarchy missing any of
 * them cannot be bound.
 */
public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  private final FrameLayout rootView;

  private ProfileItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull Button button, @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull ImageView iconView, @NonNull ImageView arrowView, @NonNull TextView captionText,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.button = button;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.iconView = iconView;
    this.arrowView = arrowView;
    this.captionText = captionText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this Binding.
   *
   * @param inflater The LayoutInflater used to inflate the Binding.
   */
  @NonNull
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the FrameLayout root instead of parent, while
    // parent still provides the layout params. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.profile_item, parent, false);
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
  public static ProfileItemBinding bind(@NonNull View rootView) {
    // Last looked-up ID. After a break it names the view reported as missing.
    int id;
    // Views are searched in field order, and the first absent one stops the search. Only one
    // missing ID is reported per call, even if several are absent.
    missingId: {
      id = R.id.profile_image;
      // Each lookup result is cast to its field type. A view with the expected ID but another
      // class throws ClassCastException instead of the missing-view error.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.profile_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.profile_primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.profile_secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.profile_arrow;
      ImageView arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      id = R.id.profile_caption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.profile_left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.profile_right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ProfileItemBinding((FrameLayout) rootView, imageView, button, primaryText,
          secondaryText, iconView, arrowView, captionText, leftLayout, rightLayout);
    }
    // getResourceName gives "package:type/entry", for example "package:id/profile_caption", for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
