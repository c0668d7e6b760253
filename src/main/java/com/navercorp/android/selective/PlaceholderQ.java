/*
 * Empty final class; declares no fields, constructors or methods at all.
 */
package com.navercorp.android.selective;

public final class PlaceholderQ {

}
