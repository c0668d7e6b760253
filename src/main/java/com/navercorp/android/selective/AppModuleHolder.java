/*
 * Empty final class with no members, holding no modules or state.
 */
package com.navercorp.android.selective;

public final class AppModuleHolder {
}
