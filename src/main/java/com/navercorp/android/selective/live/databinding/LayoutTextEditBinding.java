/*
 * Holds typed references to the views of the text-editing screen, so callers reach them through
 * fields instead of repeated id lookups. An instance comes from inflate, which inflates the layout
 * resource and hands its root to bind, or from bind called directly on a view that is already
 * inflated. bind resolves twenty required children by id, wraps four of them in their own
 * bindings, and passes the results to the private constructor. Every field is final, so an
 * instance keeps the views it found when it was built. layoutTextEditView and getRoot both return
 * the same root ConstraintLayout.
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

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedEditTextView;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.AnimatedEditTextBorderLayout;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.TextSizerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutTextEditBinding implements ViewBinding {
  /**
   * The root view, returned by getRoot; layoutTextEditView refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimatedEditTextView etAnimated;

  @NonNull
  public final ImageView ivAlignment;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivColorList;

  @NonNull
  public final ImageView ivKeyboard;

  @NonNull
  public final ImageView ivOutlineList;

  @NonNull
  public final ImageView ivTemplateList;

  @NonNull
  public final AnimatedEditTextBorderLayout layoutBorder;

  @NonNull
  public final ConstraintLayout layoutBottomMenu;

  @NonNull
  public final ConstraintLayout layoutGnb;

  /**
   * Binding of the included view found under layout_text_color; that view is its root, and its own
   * children were already checked when this binding was built.
   */
  @NonNull
  public final LayoutTextColorBinding layoutTextColor;

  @NonNull
  public final ConstraintLayout layoutTextEditHeader;

  /**
   * Not a separate child: bind fills this with the root cast to ConstraintLayout, so it is the
   * same object as rootView.
   */
  @NonNull
  public final ConstraintLayout layoutTextEditView;

  @NonNull
  public final LayoutTextFontBinding layoutTextFont;

  @NonNull
  public final LayoutTextOutlineBinding layoutTextOutline;

  @NonNull
  public final LayoutTextTemplateBinding layoutTextTemplate;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvFontList;

  @NonNull
  public final View viewBorder;

  @NonNull
  public final View viewKeyboardSpace;

  @NonNull
  public final TextSizerView viewTextSizer;

  /**
   * Private, so instances come only from bind, which has already found every argument; the
   * constructor just stores the references.
   */
  private LayoutTextEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimatedEditTextView etAnimated,
      @NonNull ImageView ivAlignment, @NonNull ImageView ivCancel,
      @NonNull ImageView ivColorList, @NonNull ImageView ivKeyboard,
      @NonNull ImageView ivOutlineList,
      @NonNull ImageView ivTemplateList,
      @NonNull AnimatedEditTextBorderLayout layoutBorder,
      @NonNull ConstraintLayout layoutBottomMenu,
      @NonNull ConstraintLayout layoutGnb,
      @NonNull LayoutTextColorBinding layoutTextColor,
      @NonNull ConstraintLayout layoutTextEditHeader,
      @NonNull ConstraintLayout layoutTextEditView,
      @NonNull LayoutTextFontBinding layoutTextFont,
      @NonNull LayoutTextOutlineBinding layoutTextOutline,
      @NonNull LayoutTextTemplateBinding layoutTextTemplate,
      @NonNull TextView tvComplete, @NonNull TextView tvFontList,
      @NonNull View viewBorder, @NonNull View viewKeyboardSpace,
      @NonNull TextSizerView viewTextSizer) {
    this.rootView = rootView;
    this.etAnimated = etAnimated;
    this.ivAlignment = ivAlignment;
    this.ivCancel = ivCancel;
    this.ivColorList = ivColorList;
    this.ivKeyboard = ivKeyboard;
    this.ivOutlineList = ivOutlineList;
    this.ivTemplateList = ivTemplateList;
    this.layoutBorder = layoutBorder;
    this.layoutBottomMenu = layoutBottomMenu;
    this.layoutGnb = layoutGnb;
    this.layoutTextColor = layoutTextColor;
    this.layoutTextEditHeader = layoutTextEditHeader;
    this.layoutTextEditView = layoutTextEditView;
    this.layoutTextFont = layoutTextFont;
    this.layoutTextOutline = layoutTextOutline;
    this.layoutTextTemplate = layoutTextTemplate;
    this.tvComplete = tvComplete;
    this.tvFontList = tvFontList;
    this.viewBorder = viewBorder;
    this.viewKeyboardSpace = viewKeyboardSpace;
    this.viewTextSizer = viewTextSizer;
  }

  /**
   * Implements ViewBinding with the narrower ConstraintLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes get no parent to resolve against, and the view
   * is left unattached for the caller to add.
   */
  @NonNull
  public static LayoutTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is dereferenced
   * by addView below.
   */
  @NonNull
  public static LayoutTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params resolve against it; attachToRoot stays false so
    // inflate returns the layout's own root, not the parent, and bind searches the right tree.
    View root = inflater.inflate(R.layout.layout_text_edit, parent, false);
    // Attaching is done here with addView, which appends the root after the parent's existing
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the NullPointerException for a missing id, this throws ClassCastException when
   * rootView or a found child is not of its field's type, and a nested bind can throw for its own
   * missing children.
   */
  @NonNull
  public static LayoutTextEditBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error code
    // below; only full success returns from inside.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that was not
      // found.
      id = R.id.et_animated;
      AnimatedEditTextView etAnimated = ViewBindings.findChildViewById(rootView, id);
      if (etAnimated == null) {
        break missingId;
      }

      id = R.id.iv_alignment;
      ImageView ivAlignment = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignment == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_color_list;
      ImageView ivColorList = ViewBindings.findChildViewById(rootView, id);
      if (ivColorList == null) {
        break missingId;
      }

      id = R.id.iv_keyboard;
      ImageView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboard == null) {
        break missingId;
      }

      id = R.id.iv_outline_list;
      ImageView ivOutlineList = ViewBindings.findChildViewById(rootView, id);
      if (ivOutlineList == null) {
        break missingId;
      }

      id = R.id.iv_template_list;
      ImageView ivTemplateList = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateList == null) {
        break missingId;
      }

      id = R.id.layout_border;
      AnimatedEditTextBorderLayout layoutBorder = ViewBindings.findChildViewById(rootView, id);
      if (layoutBorder == null) {
        break missingId;
      }

      id = R.id.layout_bottom_menu;
      ConstraintLayout layoutBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenu == null) {
        break missingId;
      }

      id = R.id.layout_gnb;
      ConstraintLayout layoutGnb = ViewBindings.findChildViewById(rootView, id);
      if (layoutGnb == null) {
        break missingId;
      }

      id = R.id.layout_text_color;
      View layoutTextColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextColor == null) {
        break missingId;
      }
      // The included view is wrapped by its own bind, which checks its inner children; a failure
      // there throws from this call rather than breaking to the error path here.
      LayoutTextColorBinding binding_layoutTextColor = LayoutTextColorBinding.bind(layoutTextColor);

      id = R.id.layout_text_edit_header;
      ConstraintLayout layoutTextEditHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextEditHeader == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, so it cannot be missing, but the cast
      // throws if the root is not a ConstraintLayout.
      ConstraintLayout layoutTextEditView = (ConstraintLayout) rootView;

      id = R.id.layout_text_font;
      View layoutTextFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextFont == null) {
        break missingId;
      }
      LayoutTextFontBinding binding_layoutTextFont = LayoutTextFontBinding.bind(layoutTextFont);

      id = R.id.layout_text_outline;
      View layoutTextOutline = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextOutline == null) {
        break missingId;
      }
      LayoutTextOutlineBinding binding_layoutTextOutline = LayoutTextOutlineBinding.bind(layoutTextOutline);

      id = R.id.layout_text_template;
      View layoutTextTemplate = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextTemplate == null) {
        break missingId;
      }
      LayoutTextTemplateBinding binding_layoutTextTemplate = LayoutTextTemplateBinding.bind(layoutTextTemplate);

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_font_list;
      TextView tvFontList = ViewBindings.findChildViewById(rootView, id);
      if (tvFontList == null) {
        break missingId;
      }

      id = R.id.view_border;
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      id = R.id.view_keyboard_space;
      View viewKeyboardSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardSpace == null) {
        break missingId;
      }

      id = R.id.view_text_sizer;
      TextSizerView viewTextSizer = ViewBindings.findChildViewById(rootView, id);
      if (viewTextSizer == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the four nested bindings are passed instead of
      // the raw included views.
      return new LayoutTextEditBinding((ConstraintLayout) rootView, etAnimated, ivAlignment,
          ivCancel, ivColorList, ivKeyboard, ivOutlineList, ivTemplateList, layoutBorder,
          layoutBottomMenu, layoutGnb, binding_layoutTextColor, layoutTextEditHeader,
          layoutTextEditView, binding_layoutTextFont, binding_layoutTextOutline,
          binding_layoutTextTemplate, tvComplete, tvFontList, viewBorder, viewKeyboardSpace,
          viewTextSizer);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:id/entry, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the name of the first required view, in lookup
    // order, that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
