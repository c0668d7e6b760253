/*
 * Binds the nid_modal_login layout, rooted at a ConstraintLayout, into typed fields: one optional
 * view and seven required ones. bind fills them in a fixed order and throws at the first missing
 * required view, using the same labeled-block pattern as LoginBinding. The inflate overloads
 * inflate the layout and then call bind.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.ui.widget.NidModalHandleView;
import com.navercorp.nid.login.ui.widget.NidModalHeaderView;
import com.navercorp.nid.login.ui.widget.NidSimpleLoginRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModalLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only nullable field; the layout may leave this view out and bind still succeeds.
   */
  @Nullable
  public final ConstraintLayout layout;

  /**
   * Holds the ViewStub object itself. A ViewStub removes itself from the hierarchy when inflated,
   * so this field never points to the content it inflates.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final NidModalHandleView handleView;

  @NonNull
  public final NidModalHeaderView headerView;

  @NonNull
  public final LinearLayoutCompat buttonBar;

  @NonNull
  public final NidSimpleLoginRecyclerView recyclerView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayoutCompat footer;

  private ModalLoginBinding(
      @NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout layout,
      @NonNull ViewStub stub,
      @NonNull NidModalHandleView handleView,
      @NonNull NidModalHeaderView headerView,
      @NonNull LinearLayoutCompat buttonBar,
      @NonNull NidSimpleLoginRecyclerView recyclerView,
      @NonNull View divider,
      @NonNull LinearLayoutCompat footer) {
    this.rootView = rootView;
    this.layout = layout;
    this.stub = stub;
    this.handleView = handleView;
    this.headerView = headerView;
    this.buttonBar = buttonBar;
    this.recyclerView = recyclerView;
    this.divider = divider;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Looked up without assigning id or checking for null, so its absence never reaches the
      // throw. A later failure reports that later view's id.
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, R.id.t1);

      id = R.id.A1;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.S2;
      NidModalHandleView handleView = ViewBindings.findChildViewById(rootView, id);
      if (handleView == null) {
        break missingId;
      }

      id = R.id.U2;
      NidModalHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.f3;
      LinearLayoutCompat buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.Q5;
      NidSimpleLoginRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.L6;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.R7;
      LinearLayoutCompat footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException.
      return new ModalLoginBinding((ConstraintLayout) rootView, layout, stub, handleView, headerView,
          buttonBar, recyclerView, divider, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ModalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. When attachToParent is
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.nid_modal_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
