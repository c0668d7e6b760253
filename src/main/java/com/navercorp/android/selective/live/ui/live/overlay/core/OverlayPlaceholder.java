/*
 * An empty final class with no members that cannot be subclassed.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core;

public final class OverlayPlaceholder {
}
