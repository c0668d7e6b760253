/*
 * Empty final class declaring no fields, constructors or methods.
 */
package com.navercorp.android.selective;

public final class Stub {}
