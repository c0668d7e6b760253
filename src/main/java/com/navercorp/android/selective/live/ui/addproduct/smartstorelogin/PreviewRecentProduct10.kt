/*
 * A file-private no-argument callback whose invocation does nothing.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

private object PreviewRecentProduct10 : () -> Unit {
    override fun invoke() {
        // Intentionally left blank
    }
}
