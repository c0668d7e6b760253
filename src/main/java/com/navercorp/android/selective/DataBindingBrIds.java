/*
 * Binding id constants whose values 0 and 1 match BR_NAMES in DataBinderMapperImpl.
 */
package com.navercorp.android.selective;

public class DataBindingBrIds {
  public static final int BR_ALL = 0;

  public static final int BR_VIEW_ACTIONS = 1;
}
