/*
 * Declares the data-binding base for the fragment_profile_thumbnail_edit layout. It holds eight
 * typed view fields and a bindable CropCallback variable named viewModel. The constructor is
 * protected, setViewModel is abstract, and the static factories return the result of data
 * binding's inflateInternal and bind for this layout ID. Each overload without a component
 * argument fills in DataBindingUtil.getDefaultComponent() and delegates to a deprecated overload
 * that takes the component explicitly.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.R;
import com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit.CircleCropPreviewLayout;
import com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit.CropCallback;

public abstract class FragmentProfileThumbnailEditBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout titleCropArea;

  @NonNull
  public final FrameLayout titleImageParent;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final ImageView titleBottomShadow;

  @NonNull
  public final ImageView titleTopShadow;

  @NonNull
  public final CircleCropPreviewLayout profileImagePreview;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final LottieAnimationView loadingView;

  @Bindable
  protected CropCallback viewModel;

  protected FragmentProfileThumbnailEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout titleCropArea, FrameLayout titleImageParent,
      ImageView titleImage, ImageView titleBottomShadow, ImageView titleTopShadow,
      CircleCropPreviewLayout profileImagePreview, FrameLayout progressView,
      LottieAnimationView loadingView) {
    // Hands the binding component, root view and local field count to ViewDataBinding before the
    // view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleCropArea = titleCropArea;
    this.titleImageParent = titleImageParent;
    this.titleImage = titleImage;
    this.titleBottomShadow = titleBottomShadow;
    this.titleTopShadow = titleTopShadow;
    this.profileImagePreview = profileImagePreview;
    this.progressView = progressView;
    this.loadingView = loadingView;
  }

  /**
   * Left abstract: each concrete binding must store the callback and apply it to the layout's
   * expressions.
   */
  public abstract void setViewModel(@Nullable CropCallback viewModel);

  @Nullable
  public CropCallback getViewModel() {
    // Returns null until a callback has been set.
    return viewModel;
  }

  @NonNull
  public static FragmentProfileThumbnailEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component with no parent and no attaching, via the deprecated
    // component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentProfileThumbnailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProfileThumbnailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding cast to this type. The parent
    // and attach flag are passed through unchanged.
    return ViewDataBinding.<FragmentProfileThumbnailEditBinding>inflateInternal(inflater, R.layout.fragment_profile_thumbnail_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentProfileThumbnailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileThumbnailEditBinding>inflateInternal(inflater, R.layout.fragment_profile_thumbnail_edit, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentProfileThumbnailEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileThumbnailEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns a general binding for this layout ID, which is cast here to
    // this type. The view must therefore come from fragment_profile_thumbnail_edit.
    return (FragmentProfileThumbnailEditBinding)bind(component, view, R.layout.fragment_profile_thumbnail_edit);
  }
}
