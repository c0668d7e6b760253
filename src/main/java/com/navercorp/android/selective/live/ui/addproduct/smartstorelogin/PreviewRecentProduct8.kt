/*
 * A file-private callback taking a String; the argument is ignored entirely.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

private object PreviewRecentProduct8 : (String) -> Unit {
    override fun invoke(it: String) {
        // Intentionally left blank
    }
}
