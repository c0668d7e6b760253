/*
 * View binding for the dialog_live_clause_agreement layout, which holds the all_agree, terms and
 * operate_policy groups, two WebViews, title, agree and cancel texts, and two border views. bind
 * looks up each required child by id in a fixed order and stops at the first one missing, throwing
 * a NullPointerException that names it. inflate simply creates the view tree and hands its root to
 * bind. Every public field is therefore non-null once a binding exists.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class DialogLiveClauseAgreementBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view type may carry these border ids in the layout.
   */
  @NonNull
  public final View borderMenu;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final ImageView ivAllAgree;

  @NonNull
  public final ImageView ivOperatePolicy;

  @NonNull
  public final ImageView ivTerms;

  @NonNull
  public final ConstraintLayout layoutAllAgree;

  /**
   * Not a child: this is the root view itself, so this field and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout layoutClauseAgreement;

  @NonNull
  public final ConstraintLayout layoutOperatePolicy;

  @NonNull
  public final ConstraintLayout layoutTerms;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView tvClauseAgreementCancel;

  @NonNull
  public final TextView tvOperatePolicy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvTitle;

  /**
   * The WebViews are bound like any other view; loading content into them is left to the code that
   * uses the binding.
   */
  @NonNull
  public final WebView wvOperatePolicy;

  @NonNull
  public final WebView wvTerms;

  /**
   * Private, so instances come only from bind after all sixteen lookups have succeeded.
   */
  private DialogLiveClauseAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderMenu, @NonNull View borderTitle, @NonNull ImageView ivAllAgree,
      @NonNull ImageView ivOperatePolicy, @NonNull ImageView ivTerms,
      @NonNull ConstraintLayout layoutAllAgree, @NonNull ConstraintLayout layoutClauseAgreement,
      @NonNull ConstraintLayout layoutOperatePolicy, @NonNull ConstraintLayout layoutTerms,
      @NonNull TextView tvAgree, @NonNull TextView tvAllAgree,
      @NonNull TextView tvClauseAgreementCancel, @NonNull TextView tvOperatePolicy,
      @NonNull TextView tvTerms, @NonNull TextView tvTitle, @NonNull WebView wvOperatePolicy,
      @NonNull WebView wvTerms) {
    this.rootView = rootView;
    this.borderMenu = borderMenu;
    this.borderTitle = borderTitle;
    this.ivAllAgree = ivAllAgree;
    this.ivOperatePolicy = ivOperatePolicy;
    this.ivTerms = ivTerms;
    this.layoutAllAgree = layoutAllAgree;
    this.layoutClauseAgreement = layoutClauseAgreement;
    this.layoutOperatePolicy = layoutOperatePolicy;
    this.layoutTerms = layoutTerms;
    this.tvAgree = tvAgree;
    this.tvAllAgree = tvAllAgree;
    this.tvClauseAgreementCancel = tvClauseAgreementCancel;
    this.tvOperatePolicy = tvOperatePolicy;
    this.tvTerms = tvTerms;
    this.tvTitle = tvTitle;
    this.wvOperatePolicy = wvOperatePolicy;
    this.wvTerms = wvTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveClauseAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveClauseAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the dialog's own root. The
    // optional parent only supplies layout parameters, and attaching is done afterwards. A null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_live_clause_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveClauseAgreementBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so on break the variable holds the id that failed.
    // Only the first missing id is reported. For example, if tv_terms and wv_terms were both
    // absent, the message would name tv_terms, and wv_terms would only surface once the layout is
    // corrected.
    missingId: {
      id = R.id.border_menu;
      View borderMenu = ViewBindings.findChildViewById(rootView, id);
      if (borderMenu == null) {
        break missingId;
      }

      id = R.id.border_title;
      View borderTitle = ViewBindings.findChildViewById(rootView, id);
      if (borderTitle == null) {
        break missingId;
      }

      id = R.id.iv_all_agree;
      ImageView ivAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAllAgree == null) {
        break missingId;
      }

      id = R.id.iv_operate_policy;
      ImageView ivOperatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivOperatePolicy == null) {
        break missingId;
      }

      id = R.id.iv_terms;
      ImageView ivTerms = ViewBindings.findChildViewById(rootView, id);
      if (ivTerms == null) {
        break missingId;
      }

      id = R.id.layout_all_agree;
      ConstraintLayout layoutAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllAgree == null) {
        break missingId;
      }

      // There is no lookup for layout_clause_agreement because it is the root, taken by casting
      // rootView. This step cannot fail on a missing id, but it throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout layoutClauseAgreement = (ConstraintLayout) rootView;

      id = R.id.layout_operate_policy;
      ConstraintLayout layoutOperatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutOperatePolicy == null) {
        break missingId;
      }

      id = R.id.layout_terms;
      ConstraintLayout layoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerms == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_all_agree;
      TextView tvAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAllAgree == null) {
        break missingId;
      }

      id = R.id.tv_clause_agreement_cancel;
      TextView tvClauseAgreementCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvClauseAgreementCancel == null) {
        break missingId;
      }

      id = R.id.tv_operate_policy;
      TextView tvOperatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvOperatePolicy == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wv_operate_policy;
      WebView wvOperatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (wvOperatePolicy == null) {
        break missingId;
      }

      id = R.id.wv_terms;
      WebView wvTerms = ViewBindings.findChildViewById(rootView, id);
      if (wvTerms == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with rootView passed both as the root and,
      // through layoutClauseAgreement, as a field.
      return new DialogLiveClauseAgreementBinding((ConstraintLayout) rootView, borderMenu,
          borderTitle, ivAllAgree, ivOperatePolicy, ivTerms, layoutAllAgree, layoutClauseAgreement,
          layoutOperatePolicy, layoutTerms, tvAgree, tvAllAgree, tvClauseAgreementCancel,
          tvOperatePolicy, tvTerms, tvTitle, wvOperatePolicy, wvTerms);
    }
    // getResourceName converts the failing numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
