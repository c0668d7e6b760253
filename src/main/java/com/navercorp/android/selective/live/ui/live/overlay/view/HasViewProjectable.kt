/*
 * Marks a type that exposes a ViewProjectable through one read-only property.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

interface HasViewProjectable {
    val viewProjectable: ViewProjectable
}
