/*
 * Binds the text template layout: three Guidelines, two images, three views of the package's own
 * classes (BottomSwipeLayout, ChildHighlightView, PageRecyclerView) and five TextViews under a
 * ConstraintLayout root. inflate inflates the layout resource and hands its root to bind. bind
 * makes thirteen id lookups in declaration order and fills one more field from the root itself.
 * The first lookup that comes back empty ends binding with an exception naming that id.
 * LayoutTextEditBinding builds this binding from its layout_text_template child and exposes it as
 * a field.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.BottomSwipeLayout;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.ChildHighlightView;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.PageRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutTextTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline has setters such as setGuidelineBegin and setGuidelinePercent, so holding these lets
   * callers move every view constrained to them.
   */
  @NonNull
  public final Guideline guidelineContent;

  @NonNull
  public final Guideline guidelineHeader;

  @NonNull
  public final Guideline guidelineHeaderPaddingTop;

  @NonNull
  public final ImageView ivHideMotion;

  @NonNull
  public final ImageView ivRetry;

  /**
   * The view under layout_bottom_swipe must be a BottomSwipeLayout or a subclass; otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BottomSwipeLayout layoutBottomSwipe;

  /**
   * Declared as ChildHighlightView, not a plain layout, so the id's view must be that class or a
   * subclass.
   */
  @NonNull
  public final ChildHighlightView layoutHeader;

  /**
   * The same object as rootView; the field shares its name with the field in LayoutTextEditBinding
   * that holds this whole binding.
   */
  @NonNull
  public final ConstraintLayout layoutTextTemplate;

  /**
   * Held with its PageRecyclerView type, so callers can use that class's members without casting.
   */
  @NonNull
  public final PageRecyclerView rcvPage;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvHideMotion;

  @NonNull
  public final TextView tvTemplateCaption;

  @NonNull
  public final TextView tvTemplateElement;

  @NonNull
  public final TextView tvTemplateTitle;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has found.
   */
  private LayoutTextTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineContent,
      @NonNull Guideline guidelineHeader,
      @NonNull Guideline guidelineHeaderPaddingTop,
      @NonNull ImageView ivHideMotion, @NonNull ImageView ivRetry,
      @NonNull BottomSwipeLayout layoutBottomSwipe,
      @NonNull ChildHighlightView layoutHeader,
      @NonNull ConstraintLayout layoutTextTemplate,
      @NonNull PageRecyclerView rcvPage, @NonNull TextView tvGuide,
      @NonNull TextView tvHideMotion,
      @NonNull TextView tvTemplateCaption,
      @NonNull TextView tvTemplateElement,
      @NonNull TextView tvTemplateTitle) {
    this.rootView = rootView;
    this.guidelineContent = guidelineContent;
    this.guidelineHeader = guidelineHeader;
    this.guidelineHeaderPaddingTop = guidelineHeaderPaddingTop;
    this.ivHideMotion = ivHideMotion;
    this.ivRetry = ivRetry;
    this.layoutBottomSwipe = layoutBottomSwipe;
    this.layoutHeader = layoutHeader;
    this.layoutTextTemplate = layoutTextTemplate;
    this.rcvPage = rcvPage;
    this.tvGuide = tvGuide;
    this.tvHideMotion = tvHideMotion;
    this.tvTemplateCaption = tvTemplateCaption;
    this.tvTemplateElement = tvTemplateElement;
    this.tvTemplateTitle = tvTemplateTitle;
  }

  /**
   * Returns the root as ConstraintLayout, the same object stored in layoutTextTemplate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no parent to resolve against, and the
    // view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, not the parent, and bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.layout_text_template, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextTemplateBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the id being searched,
    // skipping the return.
    missingId: {
      id = R.id.guideline_content;
      Guideline guidelineContent = ViewBindings.findChildViewById(rootView, id);
      if (guidelineContent == null) {
        break missingId;
      }

      id = R.id.guideline_header;
      Guideline guidelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHeader == null) {
        break missingId;
      }

      id = R.id.guideline_header_padding_top;
      Guideline guidelineHeaderPaddingTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHeaderPaddingTop == null) {
        break missingId;
      }

      id = R.id.iv_hide_motion;
      ImageView ivHideMotion = ViewBindings.findChildViewById(rootView, id);
      if (ivHideMotion == null) {
        break missingId;
      }

      id = R.id.iv_retry;
      ImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivRetry == null) {
        break missingId;
      }

      id = R.id.layout_bottom_swipe;
      BottomSwipeLayout layoutBottomSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSwipe == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ChildHighlightView layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      // Seven lookups precede this cast, so any of those ids missing is reported before a
      // non-ConstraintLayout root would throw ClassCastException.
      ConstraintLayout layoutTextTemplate = (ConstraintLayout) rootView;

      id = R.id.rcv_page;
      PageRecyclerView rcvPage = ViewBindings.findChildViewById(rootView, id);
      if (rcvPage == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tv_hide_motion;
      TextView tvHideMotion = ViewBindings.findChildViewById(rootView, id);
      if (tvHideMotion == null) {
        break missingId;
      }

      id = R.id.tv_template_caption;
      TextView tvTemplateCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateCaption == null) {
        break missingId;
      }

      id = R.id.tv_template_element;
      TextView tvTemplateElement = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateElement == null) {
        break missingId;
      }

      id = R.id.tv_template_title;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the arguments follow the constructor's
      // parameter order.
      return new LayoutTextTemplateBinding((ConstraintLayout) rootView, guidelineContent,
          guidelineHeader, guidelineHeaderPaddingTop, ivHideMotion, ivRetry, layoutBottomSwipe,
          layoutHeader, layoutTextTemplate, rcvPage, tvGuide, tvHideMotion, tvTemplateCaption,
          tvTemplateElement, tvTemplateTitle);
    }
    // Resolves the failing numeric id to its resource name, e.g. the entry tv_guide, for the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, naming only the first missing view even if later ones are
    // absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
