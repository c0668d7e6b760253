/*
 * Empty final class with no members, usable only as a type.
 */
package com.navercorp.android.selective;

public final class Placeholder {}
