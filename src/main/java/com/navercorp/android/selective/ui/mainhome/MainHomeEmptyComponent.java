/*
 * An empty final class with no members and no behavior.
 */
package com.navercorp.android.selective.ui.mainhome;

public final class MainHomeEmptyComponent {}
