/*
 * Empty final class that declares no fields or methods.
 */
package com.navercorp.android.selective;

public final class Marker {}
