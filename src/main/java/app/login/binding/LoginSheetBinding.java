/*
 * Binds the login bottom-sheet layout to typed view fields so callers can reach each child without
 * repeated lookups. Both inflate overloads inflate R.layout.login_sheet without attaching, add the
 * result to the parent only when asked, and then pass the root to bind. bind looks up each child
 * by ID in a fixed order and builds an instance whose fields are final. A missing required child
 * makes bind throw a NullPointerException naming that ID; optionalContainer is the only field
 * allowed to be null.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.idp.ui.view.NidSocialLoginContainer;
import com.navercorp.nid.login.R;
import com.navercorp.nid.login.ui.widget.NidLoginFormView;
import com.navercorp.nid.login.ui.widget.NidModalHandleView;
import com.navercorp.nid.login.ui.widget.NidModalHeaderView;
import com.navercorp.nid.login.ui.widget.NidRoundedButtonView;

/**
 * 로그인 바텀 시트 레이아웃을 바인딩하는 클래스입니다.
 * 
 * <p>로그인 폼 뷰, 소셜 로그인 컨테이너, 핸들 뷰, 헤더 뷰 등을 포함합니다.</p>
 */
public final class LoginSheetBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final NidRoundedButtonView roundedButton;

  @NonNull
  public final LinearLayoutCompat buttonContainer;

  /**
   * bind never fails when this view is absent, so callers must null-check it before use.
   */
  @Nullable
  public final ConstraintLayout optionalContainer;

  @NonNull
  public final ViewStub stub;

  @NonNull
  public final NidModalHandleView handleView;

  @NonNull
  public final NidModalHeaderView headerView;

  @NonNull
  public final NidLoginFormView formView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final NidSocialLoginContainer socialContainer;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Holds the same view object that was passed to bind, cast to ConstraintLayout; getRoot returns
   * it unchanged.
   */
  @NonNull
  private final ConstraintLayout root;

  private LoginSheetBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView imageView,
      @NonNull NidRoundedButtonView roundedButton, @NonNull LinearLayoutCompat buttonContainer,
      @Nullable ConstraintLayout optionalContainer, @NonNull ViewStub stub,
      @NonNull NidModalHandleView handleView, @NonNull NidModalHeaderView headerView,
      @NonNull NidLoginFormView formView, @NonNull LinearLayout bottomLayout,
      @NonNull NidSocialLoginContainer socialContainer, @NonNull LinearLayoutCompat footerLayout,
      @NonNull AppCompatTextView titleText, @NonNull LinearLayoutCompat contentLayout,
      @NonNull ConstraintLayout containerLayout) {
    this.root = root;
    this.imageView = imageView;
    this.roundedButton = roundedButton;
    this.buttonContainer = buttonContainer;
    this.optionalContainer = optionalContainer;
    this.stub = stub;
    this.handleView = handleView;
    this.headerView = headerView;
    this.formView = formView;
    this.bottomLayout = bottomLayout;
    this.socialContainer = socialContainer;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflate a new instance of this Binding.
   *
   * @param inflater The LayoutInflater used to inflate the Binding.
   */
  @NonNull
  public static LoginSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root view's own layout parameters from XML have no
    // parent to be generated against and are dropped.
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
  public static LoginSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToParent false while still passing the parent, so layout
    // parameters are built from it; attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.login_sheet, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after addView, so a missing-ID failure happens with the view already added to the
    // parent.
    return bind(root);
  }

  /**
   * Bind an existing View hierarchy to a new Binding.
   *
   * @param rootView The root View of an existing View hierarchy that matches the
   *     inflated layout.
   */
  @NonNull
  public static LoginSheetBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent required lookup, so after a break the error message names
    // the one that failed. For example, if login_image is found but login_button is not, id equals
    // R.id.login_button when control leaves the block.
    int id;
    missingId: {
      id = R.id.login_image;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.login_button;
      NidRoundedButtonView roundedButton = ViewBindings.findChildViewById(rootView, id);
      if (roundedButton == null) {
        break missingId;
      }

      id = R.id.login_button_container;
      LinearLayoutCompat buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // This lookup does not assign id and has no null check, so its absence never breaks out; id
      // still holds R.id.login_button_container at this point.
      ConstraintLayout optionalContainer = ViewBindings.findChildViewById(rootView,
          R.id.login_optional_container);

      id = R.id.login_stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.modal_handle;
      NidModalHandleView handleView = ViewBindings.findChildViewById(rootView, id);
      if (handleView == null) {
        break missingId;
      }

      id = R.id.modal_header;
      NidModalHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.login_form;
      NidLoginFormView formView = ViewBindings.findChildViewById(rootView, id);
      if (formView == null) {
        break missingId;
      }

      id = R.id.login_bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.social_login_container;
      NidSocialLoginContainer socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      id = R.id.login_footer_layout;
      LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.login_title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.login_content_layout;
      LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.login_container_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout, so a root of any other type throws ClassCastException
      // even when every required child was found.
      return new LoginSheetBinding((ConstraintLayout) rootView, imageView, roundedButton,
          buttonContainer, optionalContainer, stub, handleView, headerView, formView, bottomLayout,
          socialContainer, footerLayout, titleText, contentLayout, containerLayout);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
