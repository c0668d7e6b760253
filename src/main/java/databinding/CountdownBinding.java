/*
 * Binds the layout nid_dialog_countdown, the dialog saying no more ids can be kept. inflate
 * creates the views and passes the root to bind. bind finds the countdown text and the confirm
 * button by id and throws on the first one missing. The result exposes both views as fields, and
 * the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.login.R;

/**
 * The dialog that says no more ids can be kept.
 */
public final class CountdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final Button confirmButton;

  private CountdownBinding(@NonNull LinearLayout rootView, @NonNull TextView countdownText, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.countdownText = countdownText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself, and a parent only lends
    // layout params. With attachToParent true, addView is called on parent, so parent must be
    // non-null.
    View root = inflater.inflate(R.layout.nid_dialog_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountdownBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the view that was not found. For
    // example, a missing confirm button leaves id at nid_countdown_confirm for the exception
    // message.
    missingId: {
      id = R.id.nid_countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.nid_countdown_confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new CountdownBinding((LinearLayout) rootView, countdownText, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
