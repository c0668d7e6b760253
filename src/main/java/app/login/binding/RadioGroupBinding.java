package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.ui.widget.NidRadioButtonView;

/**
 * Binds radio_group, a ConstraintLayout root with four radio buttons, two option rows and two
 * labels, all required.
 */
public final class RadioGroupBinding implements ViewBinding {
  @NonNull
  public final NidRadioButtonView firstRadio;

  @NonNull
  public final NidRadioButtonView secondRadio;

  @NonNull
  public final LinearLayout firstOption;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final NidRadioButtonView thirdRadio;

  @NonNull
  public final LinearLayout secondOption;

  @NonNull
  public final NidRadioButtonView fourthRadio;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  private final ConstraintLayout rootView;

  private RadioGroupBinding(@NonNull ConstraintLayout rootView, @NonNull NidRadioButtonView firstRadio,
      @NonNull NidRadioButtonView secondRadio, @NonNull LinearLayout firstOption,
      @NonNull AppCompatTextView firstLabel, @NonNull NidRadioButtonView thirdRadio,
      @NonNull LinearLayout secondOption, @NonNull NidRadioButtonView fourthRadio,
      @NonNull AppCompatTextView secondLabel) {
    this.rootView = rootView;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.firstOption = firstOption;
    this.firstLabel = firstLabel;
    this.thirdRadio = thirdRadio;
    this.secondOption = secondOption;
    this.fourthRadio = fourthRadio;
    this.secondLabel = secondLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this Binding.
   *
   * @param inflater The LayoutInflater used to inflate the Binding.
   */
  @NonNull
  public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not parent. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.radio_group, parent, false);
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
  public static RadioGroupBinding bind(@NonNull View rootView) {
    // ID of the current lookup. After a break it is the first missing view in the order below.
    int id;
    // The order matters only for the error. With both first_radio and second_label absent, the
    // message names first_radio.
    missingId: {
      id = R.id.first_radio;
      // Each result is cast to its field type, so a view with the right ID but another class
      // throws ClassCastException, not the missing-view error.
      NidRadioButtonView firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.second_radio;
      NidRadioButtonView secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.first_option;
      LinearLayout firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.first_label;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.third_radio;
      NidRadioButtonView thirdRadio = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadio == null) {
        break missingId;
      }

      id = R.id.second_option;
      LinearLayout secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.fourth_radio;
      NidRadioButtonView fourthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fourthRadio == null) {
        break missingId;
      }

      id = R.id.second_label;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new RadioGroupBinding((ConstraintLayout) rootView, firstRadio, secondRadio,
          firstOption, firstLabel, thirdRadio, secondOption, fourthRadio, secondLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
