/*
 * Declares the data-binding type for the layout layout_profile_thumbnail_edit_bottom_sheet_dialog.
 * It holds one bound TextView and a ProfileEditViewModel variable whose setter a subclass
 * supplies. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id,
 * and bind goes through ViewDataBinding.bind. When no component is passed,
 * DataBindingUtil.getDefaultComponent is used.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.navercorp.android.selective.R;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel;

public abstract class LayoutProfileThumbnailEditBottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteProfileText;

  /**
   * The subclass's setViewModel writes this field, and getViewModel returns it. It is null until a
   * view model is set.
   */
  @Bindable
  protected ProfileEditViewModel mViewModel;

  protected LayoutProfileThumbnailEditBottomSheetDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView deleteProfileText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteProfileText = deleteProfileText;
  }

  /**
   * The implementation stores the value in mViewModel, flags it dirty, notifies property 1 and
   * requests a rebind.
   */
  public abstract void setViewModel(@Nullable ProfileEditViewModel viewModel);

  @Nullable
  public ProfileEditViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutProfileThumbnailEditBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutProfileThumbnailEditBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is forwarded to inflateInternal unchanged. The overloads without a component
   * pass the default component here.
   */
  @NonNull
  @Deprecated
  public static LayoutProfileThumbnailEditBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutProfileThumbnailEditBottomSheetDialogBinding>inflateInternal(inflater, R.layout.layout_profile_thumbnail_edit_bottom_sheet_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutProfileThumbnailEditBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutProfileThumbnailEditBottomSheetDialogBinding>inflateInternal(inflater, R.layout.layout_profile_thumbnail_edit_bottom_sheet_dialog, null, false, component);
  }

  public static LayoutProfileThumbnailEditBottomSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutProfileThumbnailEditBottomSheetDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type.
    return (LayoutProfileThumbnailEditBottomSheetDialogBinding)bind(component, view, R.layout.layout_profile_thumbnail_edit_bottom_sheet_dialog);
  }
}
