/*
 * Gives typed, final references to the views of the fragment_live_studio layout, so callers avoid
 * repeated id lookups. Either inflate overload inflates that layout and hands the result to bind.
 * bind searches the inflated tree for each required id in a fixed order and casts each match to
 * its field's type. Three included sub-layouts are wrapped in their own binding classes through
 * their bind methods. If any required view is absent, bind throws a NullPointerException naming
 * the first missing id, so an instance exists only when every field is filled.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveStudioBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; bind requires the view it receives to
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to it rather than
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivUploadMedia;

  @NonNull
  public final ImageView ivUploadText;

  @NonNull
  public final ConstraintLayout layoutAddMedia;

  @NonNull
  public final ConstraintLayout layoutAddText;

  @NonNull
  public final ConstraintLayout layoutHeaderBackground;

  @NonNull
  public final TextView mediaEmptyGuideText;

  @NonNull
  public final RecyclerView mediaRecyclerview;

  @NonNull
  public final ImageView scrollUp;

  /**
   * Wraps the view found under selected_media_layout; the views inside that include are reached
   * through this nested binding, not through fields of this class.
   */
  @NonNull
  public final LayoutStudioSelectedMediaBinding selectedMediaLayout;

  @NonNull
  public final ImageView studioBackground;

  @NonNull
  public final View studioBottomShadow;

  @NonNull
  public final ImageView studioEditBackground;

  /**
   * Both header bindings are built on every bind, so the layout must contain the edit header and
   * the normal header at the same time.
   */
  @NonNull
  public final LayoutStudioEditHeaderBinding studioEditHeaderLayout;

  @NonNull
  public final LayoutStudioNormalHeaderBinding studioNormalHeaderLayout;

  @NonNull
  public final View viewAddBackground;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it just stores its
   * arguments.
   */
  private FragmentLiveStudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout container,
      @NonNull CoordinatorLayout content, @NonNull ImageView ivAdd,
      @NonNull ImageView ivUploadMedia, @NonNull ImageView ivUploadText,
      @NonNull ConstraintLayout layoutAddMedia,
      @NonNull ConstraintLayout layoutAddText,
      @NonNull ConstraintLayout layoutHeaderBackground,
      @NonNull TextView mediaEmptyGuideText,
      @NonNull RecyclerView mediaRecyclerview, @NonNull ImageView scrollUp,
      @NonNull LayoutStudioSelectedMediaBinding selectedMediaLayout,
      @NonNull ImageView studioBackground, @NonNull View studioBottomShadow,
      @NonNull ImageView studioEditBackground,
      @NonNull LayoutStudioEditHeaderBinding studioEditHeaderLayout,
      @NonNull LayoutStudioNormalHeaderBinding studioNormalHeaderLayout,
      @NonNull View viewAddBackground) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.content = content;
    this.ivAdd = ivAdd;
    this.ivUploadMedia = ivUploadMedia;
    this.ivUploadText = ivUploadText;
    this.layoutAddMedia = layoutAddMedia;
    this.layoutAddText = layoutAddText;
    this.layoutHeaderBackground = layoutHeaderBackground;
    this.mediaEmptyGuideText = mediaEmptyGuideText;
    this.mediaRecyclerview = mediaRecyclerview;
    this.scrollUp = scrollUp;
    this.selectedMediaLayout = selectedMediaLayout;
    this.studioBackground = studioBackground;
    this.studioBottomShadow = studioBottomShadow;
    this.studioEditBackground = studioEditBackground;
    this.studioEditHeaderLayout = studioEditHeaderLayout;
    this.studioNormalHeaderLayout = studioNormalHeaderLayout;
    this.viewAddBackground = viewAddBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the layout's root element are not
   * resolved against any container, and the view stays detached.
   */
  @NonNull
  public static FragmentLiveStudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveStudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below. With true, LayoutInflater would return the parent
    // instead of the layout root, and bind would then search and cast the wrong view. Passing
    // parent still lets the root's layout parameters be built for that parent.
    View root = inflater.inflate(R.layout.fragment_live_studio, parent, false);
    // attachToParent set to true needs a non-null parent; with null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as it comes from this layout. The root must
   * be a ConstraintLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static FragmentLiveStudioBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      // findChildViewById is generic, so the assignment casts to AppBarLayout. A view of another
      // type under this id throws ClassCastException instead of taking the missing-view path.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.content;
      CoordinatorLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_upload_media;
      ImageView ivUploadMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadMedia == null) {
        break missingId;
      }

      id = R.id.iv_upload_text;
      ImageView ivUploadText = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadText == null) {
        break missingId;
      }

      id = R.id.layout_add_media;
      ConstraintLayout layoutAddMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddMedia == null) {
        break missingId;
      }

      id = R.id.layout_add_text;
      ConstraintLayout layoutAddText = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddText == null) {
        break missingId;
      }

      id = R.id.layout_header_background;
      ConstraintLayout layoutHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderBackground == null) {
        break missingId;
      }

      id = R.id.media_empty_guide_text;
      TextView mediaEmptyGuideText = ViewBindings.findChildViewById(rootView, id);
      if (mediaEmptyGuideText == null) {
        break missingId;
      }

      id = R.id.media_recyclerview;
      RecyclerView mediaRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (mediaRecyclerview == null) {
        break missingId;
      }

      id = R.id.scroll_up;
      ImageView scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.selected_media_layout;
      View selectedMediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedMediaLayout == null) {
        break missingId;
      }
      // Delegates to the sub-binding's bind only after the include's root is known to exist;
      // lookups inside that include follow that class's own rules.
      LayoutStudioSelectedMediaBinding binding_selectedMediaLayout = LayoutStudioSelectedMediaBinding.bind(selectedMediaLayout);

      id = R.id.studio_background;
      ImageView studioBackground = ViewBindings.findChildViewById(rootView, id);
      if (studioBackground == null) {
        break missingId;
      }

      id = R.id.studio_bottom_shadow;
      View studioBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (studioBottomShadow == null) {
        break missingId;
      }

      id = R.id.studio_edit_background;
      ImageView studioEditBackground = ViewBindings.findChildViewById(rootView, id);
      if (studioEditBackground == null) {
        break missingId;
      }

      id = R.id.studio_edit_header_layout;
      View studioEditHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (studioEditHeaderLayout == null) {
        break missingId;
      }
      LayoutStudioEditHeaderBinding binding_studioEditHeaderLayout = LayoutStudioEditHeaderBinding.bind(studioEditHeaderLayout);

      id = R.id.studio_normal_header_layout;
      View studioNormalHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (studioNormalHeaderLayout == null) {
        break missingId;
      }
      LayoutStudioNormalHeaderBinding binding_studioNormalHeaderLayout = LayoutStudioNormalHeaderBinding.bind(studioNormalHeaderLayout);

      id = R.id.view_add_background;
      View viewAddBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewAddBackground == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root cast repeats the one
      // already made for container.
      return new FragmentLiveStudioBinding((ConstraintLayout) rootView, appBar, container, content,
          ivAdd, ivUploadMedia, ivUploadText, layoutAddMedia, layoutAddText,
          layoutHeaderBackground, mediaEmptyGuideText, mediaRecyclerview, scrollUp,
          binding_selectedMediaLayout, studioBackground, studioBottomShadow, studioEditBackground,
          binding_studioEditHeaderLayout, binding_studioNormalHeaderLayout, viewAddBackground);
    }
    // Example: if iv_add is absent, id still holds R.id.iv_add, and getResourceName returns the
    // package:type/entry form. The message then reads "Missing required view with ID:
    // <package>:id/iv_add". The ids before it in the order were found, and the ones after it were
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
