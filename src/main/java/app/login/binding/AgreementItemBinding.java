package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

/**
 * Binds agreement_item, whose LinearLayout root holds a required check box and text view and also
 * serves as the content layout.
 */
public final class AgreementItemBinding implements ViewBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  private final LinearLayout rootView;

  private AgreementItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView textView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.textView = textView;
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
  public static AgreementItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static AgreementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root, which bind casts to
    // LinearLayout. The view is attached on the next lines, and parent must then be non-null.
    View root = inflater.inflate(R.layout.agreement_item, parent, false);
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
  public static AgreementItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.agreement_check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.agreement_text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The content layout is the root view itself. Child lookups do not match the root, so it is
      // taken by cast, and contentLayout and getRoot() return the same object.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new AgreementItemBinding((LinearLayout) rootView, checkBox, textView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
