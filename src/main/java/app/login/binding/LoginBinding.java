/*
 * Binds the views of the nid_login layout, rooted at a NestedScrollView, into final typed fields.
 * bind looks up twenty required children by resource id in a fixed order. It either returns a
 * fully populated binding or throws at the first view it cannot find. The inflate overloads
 * inflate the layout and pass its root to bind. With the constructor private, a binding exists
 * only once every lookup has succeeded, which is what lets each view field be non-null.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.widget.NidFooterView;
import com.navercorp.nid.login.widget.NidFoundAndJoinView;
import com.navercorp.nid.login.widget.SocialLoginContainer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot is the only way to reach it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView logoFirst;

  @NonNull
  public final ImageView logoSecond;

  @NonNull
  public final ImageView logoThird;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SocialLoginContainer socialContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AutoCompleteTextView idField;

  @NonNull
  public final AutoCompleteTextView passwordField;

  @NonNull
  public final NidFooterView footerView;

  @NonNull
  public final NidFoundAndJoinView findAndJoinFirst;

  @NonNull
  public final NidFoundAndJoinView findAndJoinSecond;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final RelativeLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final LinearLayout layoutFourth;

  @NonNull
  public final RelativeLayout layoutFifth;

  @NonNull
  public final LinearLayout layoutSixth;

  /**
   * Only bind calls this, and only after all twenty lookups have returned views, so the
   * constructor stores its arguments without checking them.
   */
  private LoginBinding(
      @NonNull NestedScrollView rootView,
      @NonNull ImageView logoFirst,
      @NonNull ImageView logoSecond,
      @NonNull ImageView logoThird,
      @NonNull Button loginButton,
      @NonNull ImageView iconFirst,
      @NonNull ImageView iconSecond,
      @NonNull RecyclerView recyclerView,
      @NonNull SocialLoginContainer socialContainer,
      @NonNull TextView titleText,
      @NonNull AutoCompleteTextView idField,
      @NonNull AutoCompleteTextView passwordField,
      @NonNull NidFooterView footerView,
      @NonNull NidFoundAndJoinView findAndJoinFirst,
      @NonNull NidFoundAndJoinView findAndJoinSecond,
      @NonNull RelativeLayout layoutFirst,
      @NonNull RelativeLayout layoutSecond,
      @NonNull LinearLayout layoutThird,
      @NonNull LinearLayout layoutFourth,
      @NonNull RelativeLayout layoutFifth,
      @NonNull LinearLayout layoutSixth) {
    this.rootView = rootView;
    this.logoFirst = logoFirst;
    this.logoSecond = logoSecond;
    this.logoThird = logoThird;
    this.loginButton = loginButton;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.recyclerView = recyclerView;
    this.socialContainer = socialContainer;
    this.titleText = titleText;
    this.idField = idField;
    this.passwordField = passwordField;
    this.footerView = footerView;
    this.findAndJoinFirst = findAndJoinFirst;
    this.findAndJoinSecond = findAndJoinSecond;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.layoutFourth = layoutFourth;
    this.layoutFifth = layoutFifth;
    this.layoutSixth = layoutSixth;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // The labeled block serves as a forward jump. Any lookup that returns null breaks out to the
    // throw below with id still holding that lookup's id, and only a complete pass reaches the
    // return.
    missingId: {
      id = R.id.U0;
      // findChildViewById searches the views beneath rootView. If a view with this id exists but
      // is not an ImageView, the implicit cast on assignment throws ClassCastException rather than
      // yielding null.
      ImageView logoFirst = ViewBindings.findChildViewById(rootView, id);
      if (logoFirst == null) {
        break missingId;
      }

      id = R.id.V0;
      ImageView logoSecond = ViewBindings.findChildViewById(rootView, id);
      if (logoSecond == null) {
        break missingId;
      }

      id = R.id.W0;
      ImageView logoThird = ViewBindings.findChildViewById(rootView, id);
      if (logoThird == null) {
        break missingId;
      }

      id = R.id.Y0;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.k3;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = R.id.l3;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.R5;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.H6;
      SocialLoginContainer socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      id = R.id.A7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.B7;
      // Worked case: if the layout lacks this field, the nine lookups before it succeed, id is
      // R.id.B7 at the break, and the exception names that resource.
      AutoCompleteTextView idField = ViewBindings.findChildViewById(rootView, id);
      if (idField == null) {
        break missingId;
      }

      id = R.id.G7;
      AutoCompleteTextView passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.i8;
      NidFooterView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.m8;
      NidFoundAndJoinView findAndJoinFirst = ViewBindings.findChildViewById(rootView, id);
      if (findAndJoinFirst == null) {
        break missingId;
      }

      id = R.id.n8;
      NidFoundAndJoinView findAndJoinSecond = ViewBindings.findChildViewById(rootView, id);
      if (findAndJoinSecond == null) {
        break missingId;
      }

      id = R.id.p8;
      RelativeLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.r8;
      RelativeLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.s8;
      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.t8;
      LinearLayout layoutFourth = ViewBindings.findChildViewById(rootView, id);
      if (layoutFourth == null) {
        break missingId;
      }

      id = R.id.y8;
      RelativeLayout layoutFifth = ViewBindings.findChildViewById(rootView, id);
      if (layoutFifth == null) {
        break missingId;
      }

      id = R.id.z8;
      LinearLayout layoutSixth = ViewBindings.findChildViewById(rootView, id);
      if (layoutSixth == null) {
        break missingId;
      }

      // The cast needs a NestedScrollView root; any other root type throws ClassCastException here
      // even when every child was found.
      return new LoginBinding((NestedScrollView) rootView, logoFirst, logoSecond, logoThird,
          loginButton, iconFirst, iconSecond, recyclerView, socialContainer, titleText, idField,
          passwordField, footerView, findAndJoinFirst, findAndJoinSecond, layoutFirst, layoutSecond,
          layoutThird, layoutFourth, layoutFifth, layoutSixth);
    }
    // getResourceName turns the numeric id into its resource name, and the missing view is
    // reported as a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent then only supplies layout
    // params, and inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.nid_login, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }
}
