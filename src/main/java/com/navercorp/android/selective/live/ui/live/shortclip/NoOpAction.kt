/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
