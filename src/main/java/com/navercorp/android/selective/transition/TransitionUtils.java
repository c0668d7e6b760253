/*
 * Declares a final class that has no fields, methods or constructors of its own.
 */
package com.navercorp.android.selective.transition;

public final class TransitionUtils {
}
