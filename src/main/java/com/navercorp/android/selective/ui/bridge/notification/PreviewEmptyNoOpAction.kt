/*
 * Zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.navercorp.android.selective.ui.bridge.notification

private object PreviewEmptyNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
