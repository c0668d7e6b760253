/*
 * A file-private callback that accepts an Int and ignores it.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

private object PreviewRecentProduct3 : (Int) -> Unit {
    override fun invoke(it: Int) {
        // Intentionally left blank
    }
}
