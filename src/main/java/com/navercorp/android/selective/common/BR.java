/*
 * Integer ids for binding variables: _all is 0 and viewActions is 1.
 */
package com.navercorp.android.selective.common;

public class BR {
  public static final int _all = 0;

  public static final int viewActions = 1;
}
