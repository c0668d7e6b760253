/*
 * Integer ids that data binding uses for bindable properties.
 */
package com.navercorp.android.selective.live;

public class BR {
  public static final int _all = 0;

  public static final int viewActions = 1;
}
