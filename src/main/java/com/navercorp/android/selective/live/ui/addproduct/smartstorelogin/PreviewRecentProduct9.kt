/*
 * A file-private no-argument callback whose invocation performs no work.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

private object PreviewRecentProduct9 : () -> Unit {
    override fun invoke() {
        // Intentionally left blank
    }
}
