/*
 * Gives typed, final references to the views of the fragment_media_picker layout, which is rooted
 * at a ConstraintLayout. inflate inflates the layout and passes the root to bind. bind finds
 * twelve required children by id in a fixed order and wraps the included view_live_pip_container
 * layout in its own binding. If any child is absent, bind throws a NullPointerException naming the
 * first missing id, so an instance is built only with every field set.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMediaPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout only when it builds the
   * instance, after every child lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final ConstraintLayout layoutAdd;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView rcvBucket;

  @NonNull
  public final RecyclerView rcvMedia;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvBucketTitle;

  /**
   * Typed as ImageView despite its prefix, so the view under tv_bucket_title_arrow must be an
   * ImageView for bind to succeed.
   */
  @NonNull
  public final ImageView tvBucketTitleArrow;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCount;

  /**
   * Nested binding of the included pip container; its inner views are reached through it.
   */
  @NonNull
  public final ViewLivePipContainerBinding viewLivePipContainer;

  /**
   * Private, so instances come only from bind; it stores its arguments unchanged.
   */
  private FragmentMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentLayout, @NonNull ConstraintLayout layoutAdd,
      @NonNull ConstraintLayout layoutHeader, @NonNull ProgressBar loadingBar,
      @NonNull RecyclerView rcvBucket,
      @NonNull RecyclerView rcvMedia, @NonNull TextView tvAdd,
      @NonNull TextView tvBucketTitle, @NonNull ImageView tvBucketTitleArrow,
      @NonNull TextView tvCancel, @NonNull TextView tvCount,
      @NonNull ViewLivePipContainerBinding viewLivePipContainer) {
    this.rootView = rootView;
    this.fragmentLayout = fragmentLayout;
    this.layoutAdd = layoutAdd;
    this.layoutHeader = layoutHeader;
    this.loadingBar = loadingBar;
    this.rcvBucket = rcvBucket;
    this.rcvMedia = rcvMedia;
    this.tvAdd = tvAdd;
    this.tvBucketTitle = tvBucketTitle;
    this.tvBucketTitleArrow = tvBucketTitleArrow;
    this.tvCancel = tvCancel;
    this.tvCount = tvCount;
    this.viewLivePipContainer = viewLivePipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false and attaches by hand, so that bind receives the layout root rather than parent.
   * parent is still given so that the root's layout parameters suit it. attachToParent set to true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout, not only one made by inflate; the root must be a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentMediaPickerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.layout_add;
      ConstraintLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      // The generic lookup casts on assignment, so a view of a different class under loading_bar
      // throws ClassCastException rather than reporting a missing id.
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.rcv_bucket;
      RecyclerView rcvBucket = ViewBindings.findChildViewById(rootView, id);
      if (rcvBucket == null) {
        break missingId;
      }

      id = R.id.rcv_media;
      RecyclerView rcvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rcvMedia == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_bucket_title;
      TextView tvBucketTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketTitle == null) {
        break missingId;
      }

      id = R.id.tv_bucket_title_arrow;
      ImageView tvBucketTitleArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketTitleArrow == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.view_live_pip_container;
      View viewLivePipContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewLivePipContainer == null) {
        break missingId;
      }
      // Runs only after the include's root is found; lookups inside it follow the nested class's
      // own bind.
      ViewLivePipContainerBinding binding_viewLivePipContainer = ViewLivePipContainerBinding.bind(viewLivePipContainer);

      return new FragmentMediaPickerBinding((ConstraintLayout) rootView, fragmentLayout, layoutAdd,
          layoutHeader, loadingBar, rcvBucket, rcvMedia, tvAdd, tvBucketTitle, tvBucketTitleArrow, tvCancel,
          tvCount, binding_viewLivePipContainer);
    }
    // Example: with tv_count absent, every earlier id was found and id holds R.id.tv_count. The
    // message reads "Missing required view with ID: <package>:id/tv_count", and
    // view_live_pip_container is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
