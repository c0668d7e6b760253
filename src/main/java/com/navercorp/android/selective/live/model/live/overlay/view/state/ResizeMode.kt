/*
 * Lists three resize modes: normal, full and shrink.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.state

enum class ResizeMode {
    NORMAL,
    FULL,
    SHRINK,
}
