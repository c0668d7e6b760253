/*
 * Holds typed references to the views of layout R.layout.Q2: two guidelines, two constraint
 * layouts, four text views and a WebView. inflate and inflateAndAttach create the tree and pass
 * its root to bind. bind checks each child ID in order and throws NullPointerException naming the
 * first ID it cannot find. footerLayout is not looked up: it is the root view itself, so
 * footerLayout and getRoot return the same object.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerSolutionAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A Guideline is an invisible ConstraintLayout helper that other views constrain to; it draws
   * nothing itself.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Always the same object as root, since bind assigns the root view to it.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView bodyText;

  @NonNull
  public final AppCompatTextView noticeText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final WebView webView;

  /**
   * Reachable only through bind, after every looked-up view has been found.
   */
  private LayoutShoppingLiveViewerSolutionAgreementBinding(
      @NonNull ConstraintLayout root,
      @NonNull Guideline topGuideline,
      @NonNull Guideline bottomGuideline,
      @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout footerLayout,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView bodyText,
      @NonNull AppCompatTextView noticeText,
      @NonNull AppCompatTextView actionText,
      @NonNull WebView webView) {
    this.root = root;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.noticeText = noticeText;
    this.actionText = actionText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerSolutionAgreementBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it without a
   * check.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSolutionAgreementBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the returned view is the layout root, which bind later casts to
    // ConstraintLayout, while a non-null parent still supplies layout params.
    final View root = inflater.inflate(R.layout.Q2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerSolutionAgreementBinding bind(
      @NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set to the missing view's ID; if
    // topGuideline, bottomGuideline and contentLayout are found but titleText is not, the error
    // names R.id.Eg.
    missingId: {
      id = R.id.m4;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.n4;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.I8;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // No lookup here: the footer is the root view cast directly, so this step never breaks out,
      // and a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout footerLayout = (ConstraintLayout) rootView;

      id = R.id.Eg;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.th;
      AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.ci;
      AppCompatTextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.Hj;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.sm;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerSolutionAgreementBinding((ConstraintLayout) rootView,
          topGuideline, bottomGuideline, contentLayout, footerLayout, titleText, bodyText,
          noticeText, actionText, webView);
    }
    // Runs only after a break, turning the last attempted ID into its resource name for the
    // exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
