/*
 * Maps layout ids and view tags to data binding classes for two profile thumbnail edit layouts.
 * getDataBinder turns the layout id into a local index through LAYOUT_IDS, checks the root view's
 * tag against the one expected tag string, and builds the matching binding; layouts not listed
 * give null. getLayoutId goes the other way, from tag to layout id, convertBrIdToString turns
 * binding ids into names, and collectDependencies returns the mappers of the base adapters and of
 * the common and live modules so their layouts are resolved too.
 */
package com.navercorp.android.selective;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  private static final int FRAGMENT_PROFILE_THUMBNAIL_EDIT_ID = 1;

  private static final int BOTTOM_SHEET_DIALOG_ID = 2;

  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(2);

  static {
    LAYOUT_IDS.put(R.layout.fragment_profile_thumbnail_edit, 1);
    LAYOUT_IDS.put(R.layout.layout_profile_thumbnail_edit_bottom_sheet_dialog, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which is why the local indices start at 1: a
    // result of 0 means the layout is not handled here. For example,
    // R.layout.fragment_profile_thumbnail_edit gives 1, the tag must equal
    // "layout/fragment_profile_thumbnail_edit_0", and a FragmentProfileThumbEditBindingImpl is
    // returned.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A listed layout whose root view has no tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  FRAGMENT_PROFILE_THUMBNAIL_EDIT_ID: {
          if("layout/fragment_profile_thumbnail_edit_0".equals(tag)) {
            return new com.navercorp.android.selective.databinding.FragmentProfileThumbEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_thumbnail_edit is invalid. Received: " + tag);
        }
        case  BOTTOM_SHEET_DIALOG_ID: {
          if("layout/layout_profile_thumbnail_edit_bottom_sheet_dialog_0".equals(tag)) {
            return new com.navercorp.android.selective.databinding.LayoutProfileThumbnailEditBottomSheetDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_profile_thumbnail_edit_bottom_sheet_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View[] views, int layoutId) {
    // For multi-view roots this mapper returns no binding: even for a listed layout it only checks
    // that the first view has a tag, then returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.navercorp.android.selective.common.DataBinderMapperImpl());
    result.add(new com.navercorp.android.selective.live.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    return BindingIds.BR_NAMES.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and a tag missing from the map both give 0.
    final Integer tmpVal = LayoutIdsByTag.LAYOUT_ID_BY_TAG.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdsByTag {

    static final HashMap<String, Integer> LAYOUT_ID_BY_TAG;

    static {
      LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(2);
      LAYOUT_ID_BY_TAG.put("layout/fragment_profile_thumbnail_edit_0", com.navercorp.android.selective.R.layout.fragment_profile_thumbnail_edit);
      LAYOUT_ID_BY_TAG.put("layout/layout_profile_thumbnail_edit_bottom_sheet_dialog_0", com.navercorp.android.selective.R.layout.layout_profile_thumbnail_edit_bottom_sheet_dialog);
    }
  }

  private static class BindingIds {

    static final SparseArray<String> BR_NAMES;

    static {
      BR_NAMES = new SparseArray<String>(2);
      BR_NAMES.put(0, "_all");
      BR_NAMES.put(1, "viewActions");
    }
  }
}
